package app.download

import android.os.Handler
import android.os.Looper
import app.io.IoUtils
import java.net.HttpURLConnection
import java.net.URL

object HttpHelper {
    val mainHandler = Handler(Looper.getMainLooper())
    var readyCallback: (() -> Unit)? = null

    /** Lee el texto de `url`. Devuelve null si no se pudo obtener. */
    fun fetchText(url: String): String? {
        return try {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
                useCaches = false
            }
            if (conn.responseCode != 200) return null
            conn.inputStream.bufferedReader(Charsets.UTF_8).use { IoUtils.readAll(it) }
        } catch (e: Exception) {
            null
        }
    }
}
