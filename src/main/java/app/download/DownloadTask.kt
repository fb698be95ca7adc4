/*
 * Installs an APK through the platform PackageInstaller, streaming its bytes into a new
 * full-install session from either a local file (mode 0) or an HTTP download (mode 1). The
 * constructor that is called fixes both the mode and the type of source, and run casts the source
 * back to that type. Both branches follow the same order: write and fsync the APK, register a
 * receiver for the install-status broadcast, then commit the session with a PendingIntent that
 * sends that broadcast. On success onReady is posted to the main thread, and on any exception an
 * ErrorReporter is posted there instead.
 */
package app.download

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Build
import app.io.IoUtils
import callbacks.DoneListener
import callbacks.StringCallback
import runtime.BaseCallback
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL

/** Instala un APK con PackageInstaller: desde un archivo local (modo 0) o descargándolo (modo 1). */
class DownloadTask : Runnable {
    /**
     * 0 means source is a File and 1 means it is a Version; only the constructors set it.
     */
    val mode: Int
    val activity: Activity
    val onReady: DoneListener
    val source: Any
    val onError: StringCallback

    constructor(activity: Activity, onReady: DoneListener, file: File, onError: StringCallback) {
        mode = 0
        this.activity = activity
        this.onReady = onReady
        this.source = file
        this.onError = onError
    }

    constructor(info: Version, activity: Activity, onReady: DoneListener, onError: StringCallback) {
        mode = 1
        this.source = info
        this.activity = activity
        this.onReady = onReady
        this.onError = onError
    }

    override fun run() {
        if (mode == 0) {
            // This cast holds because only the File constructor sets mode 0.
            val src = source as File
            try {
                val installer = activity.packageManager.packageInstaller
                // Each run creates a new session, and its id is also used as the PendingIntent
                // request code below.
                val sessionId = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
                installer.openSession(sessionId).use { session ->
                    FileInputStream(src).use { `in` ->
                        session.openWrite("app.apk", 0, src.length()).use { out ->
                            IoUtils.copyTo(`in`, out)
                            // fsync runs before the stream closes so the written bytes are
                            // persisted before commit.
                            session.fsync(out)
                        }
                    }
                    val sdk = Build.VERSION.SDK_INT
                    // On API 33 and above registration goes through ReceiverUtil; older versions
                    // use the plain registerReceiver call.
                    if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                        ReceiverUtil.registerReceiver(activity, InstallResultReceiver(),
                            IntentFilter("org.alranex.aula.ESTADO_INSTALACION"))
                    } else {
                        activity.registerReceiver(InstallResultReceiver(),
                            IntentFilter("org.alranex.aula.ESTADO_INSTALACION"))
                    }
                    // From API 31 a PendingIntent must declare its mutability; a mutable one lets
                    // the installer add its status extras to the broadcast intent.
                    val flags = if (sdk >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
                    // setPackage keeps the broadcast within this app, and the sessionId request
                    // code keeps PendingIntents for different sessions distinct.
                    val pi = PendingIntent.getBroadcast(activity, sessionId,
                        Intent("org.alranex.aula.ESTADO_INSTALACION").setPackage(activity.packageName), flags)
                    // commit returns without waiting for the result, which arrives later at
                    // InstallResultReceiver, so onReady only means the session was handed to the
                    // installer.
                    session.commit(pi.intentSender)
                }
                HttpHelper.mainHandler.post { onReady() }
                return
            } catch (ex: Exception) {
                // This branch passes 1 as the last ErrorReporter argument and the download branch
                // passes 0, so failures from the two paths can be told apart.
                HttpHelper.mainHandler.post(ErrorReporter(onError as BaseCallback, ex, 1))
            }
        } else {
            val path = (source as Version).apk
            try {
                // Las rutas relativas se resuelven contra el servidor de descargas.
                val url = if (!path.startsWith("http")) "https://downloads.example/aula/" + path else path
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 10000
                conn.readTimeout = 30000
                // Any status other than 200 is thrown before a session exists and reaches the
                // catch with the status code in its message.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    throw Exception("El servidor respondió " + conn.responseCode)
                }
                val installer = activity.packageManager.packageInstaller
                val sessionId = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
                installer.openSession(sessionId).use { session ->
                    conn.inputStream.use { `in` ->
                        session.openWrite("aula.apk", 0, -1).use { out ->
                            IoUtils.copyTo(`in`, out)
                            session.fsync(out)
                        }
                    }
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                        ReceiverUtil.registerReceiver(activity, InstallResultReceiver(),
                            IntentFilter("org.alranex.aula.ESTADO_INSTALACION"))
                    } else {
                        activity.registerReceiver(InstallResultReceiver(),
                            IntentFilter("org.alranex.aula.ESTADO_INSTALACION"))
                    }
                    val flags = if (sdk >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
                    val pi = PendingIntent.getBroadcast(activity, sessionId,
                        Intent("org.alranex.aula.ESTADO_INSTALACION").setPackage(activity.packageName), flags)
                    session.commit(pi.intentSender)
                }
                HttpHelper.mainHandler.post { onReady() }
                return
            } catch (ex: Exception) {
                HttpHelper.mainHandler.post(ErrorReporter(onError as BaseCallback, ex, 0))
            }
        }
    }
}
