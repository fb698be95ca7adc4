/*
 * Holds the main-thread Handler that the download classes post their callbacks through, plus a
 * shared nullable ready-callback slot. It also offers a blocking text fetch, which has to run off
 * the main thread because it does network I/O.
 */
package app.download

import android.os.Handler
import android.os.Looper
import app.io.IoUtils
import callbacks.DoneListener
import java.net.HttpURLConnection
import java.net.URL

object HttpHelper {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var readyCallback: DoneListener? = null

    /** Lee el texto de `url`. Devuelve null si no se pudo obtener. */
    @JvmStatic
    fun fetchText(url: String): String? {
        // Returns null both for any status other than 200 and for any exception, so callers cannot
        // tell an HTTP failure from a network failure.
        return try {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
                // Turning caches off makes each call read fresh content from the server.
                useCaches = false
            }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
            conn.inputStream.bufferedReader(Charsets.UTF_8).use { IoUtils.readAll(it) }
        } catch (e: Exception) {
            null
        }
    }
}
