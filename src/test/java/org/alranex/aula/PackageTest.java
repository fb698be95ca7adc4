/*
 * Robolectric tests of the setup screen's package flow: checking space and network, queueing the
 * download, unpacking the zip into its places, and installing the package's APKs one session at a
 * time. space sets the free storage the app sees, zip builds archives, download runs the whole
 * download through Descargas and waits for the unpacking thread, ready prepares an unpacked
 * package and starts the installs, and answer replies to the pending session through Instalador.
 * The "paquete" preferences hold the download id, the unpacked flag and the version.
 */
package org.alranex.aula;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import app.download.PackageStore;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import stubs.Descargas;
import stubs.Instalador;

public class PackageTest extends Base {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences paquete() {
        return app.getSharedPreferences("paquete", 0);
    }

    private ShadowDownloadManager dm() {
        return shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
    }

    private void space(int mb) {
        // With the 4096-byte blocks ShadowStatFs uses, 256 blocks make one MB, so space(1500)
        // reports 1500 MB total, free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
    }

    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            for (String n : names) {
                // Each entry's bytes are its own name, so a copied file can be checked by reading
                // back its path, e.g. "contenido/cuentos.epub".
                z.putNextEntry(new ZipEntry(n));
                z.write(n.getBytes());
            }
        }
        return b.toByteArray();
    }

    /** Taps the download, completes it with data and lets the setup screen unpack it. */
    private void download(byte[] data) throws Exception {
        space(1500);
        tap("Descargar 600 MB");
        File f = File.createTempFile("paquete", ".zip");
        Files.write(f.toPath(), data);
        // The download id the setup screen stored under "id" picks the request to complete with
        // f's bytes.
        Descargas.completar(app, paquete().getLong("id", -1), f);
        // Runs main-looper tasks due within two seconds of simulated time; waitFor then lets the
        // unpacking on another thread finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !activity.downloading);
    }

    @Test
    public void setupDownloadsThePackage() {
        start(false);
        space(1500); // 600 MB * 2 + 300: just enough
        tap("Descargar 600 MB");
        // The request is found by the id the setup screen saved.
        DownloadManager.Request r = dm().getRequest(paquete().getLong("id", -1));
        assertEquals("https://downloads.example/aula/paquete-7.zip", shadowOf(r).getUri().toString());
        // The status text replaces the download button.
        assertNotNull(find("Descargando el paquete…"));
        assertNull(find("Descargar 600 MB"));
    }

    @Test
    public void downloadNeedsNetworkAndSpace() {
        start(false);
        space(1499);
        // One MB short of the limit is refused with a toast.
        tap("Descargar 600 MB");
        assertEquals("Se necesitan unos 2 GB libres para descargar y desempacar", toast());
        space(1500);
        // With no active network the tap is refused after the space check passes.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap("Descargar 600 MB");
        assertEquals("Conecta el equipo a un wifi de 2,4 GHz", toast());
        // Neither refused tap queued a download.
        assertEquals(0, dm().getRequestCount());
        assertNotNull(find("Paquete sin descargar"));
    }

    @Test
    public void downloadedPackageIsUnpacked() throws Exception {
        File files = app.getFilesDir(), old = new File(files, "web/enciclopedia/x");
        File oldZip = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "paquete-6.zip");
        old.getParentFile().mkdirs();
        // Older web content and the zip of version 6 are present before the new package arrives.
        assertTrue(old.createNewFile() && oldZip.createNewFile());
        start(false);
        // Entries under apps/ go to the APK folder, contenido/ to the shared Downloads collection
        // and web/ under the files folder, while the last entry names a path leading out of the
        // files folder.
        download(zip("apps/lector.apk", "apps/mapas.apk", "contenido/cuentos.epub", "web/phet/index.html", "web/../../fuera.txt"));
        File apks = PackageStore.getApkDir(app);
        assertTrue(new File(apks, "lector.apk").exists() && new File(apks, "mapas.apk").exists());
        try (Cursor c = app.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null,
                "_display_name=?", new String[] {"cuentos.epub"}, null)) {
            assertTrue(c.moveToFirst());
            try (InputStream in = app.getContentResolver().openInputStream(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI.buildUpon().appendPath(c.getString(0)).build())) {
                assertEquals("contenido/cuentos.epub", new String(in.readAllBytes()));
            }
        }
        assertTrue(new File(files, "web/phet/index.html").exists());
        // The entry that climbs out of web/ must not be written beside the files folder.
        assertFalse(new File(files.getParentFile(), "fuera.txt").exists());
        // The last copy status stays on screen after unpacking.
        assertTrue(activity.downloadStatus.startsWith("Copiando "));
        assertNotNull(find(activity.downloadStatus));
        assertTrue(paquete().getBoolean("desempacado", false));
        // The version is 7, matching the downloaded paquete-7.zip.
        assertEquals(7, paquete().getInt("version", 0));
        // Unpacking removes the old web content and the older zip.
        assertFalse(old.exists() || oldZip.exists());
        assertNotNull(find("Paquete listo"));
        assertNotNull(find("Instalar apps del paquete"));
    }

    @Test
    public void brokenPackageIsNotMarkedReady() throws Exception {
        start(false);
        int toasts = ShadowToast.shownToastCount();
        // Cut to 40 bytes the archive cannot be read: exactly one toast, nothing marked ready, and
        // the download button is back.
        download(Arrays.copyOf(zip("apps/lector.apk", "contenido/cuentos.epub"), 40));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(paquete().getBoolean("desempacado", false));
        assertFalse(paquete().contains("version"));
        assertNotNull(find("Descargar 600 MB"));
    }

    /** An unpacked package with these APKs (a folder for a name ending in "/"), as device owner. */
    private void ready(String... apks) throws Exception {
        for (String a : apks) {
            File f = new File(PackageStore.getApkDir(app), a);
            // A name ending in "/" becomes a folder, which cannot be read as an APK.
            assertTrue(a.endsWith("/") ? f.mkdirs() : f.createNewFile());
        }
        paquete().edit().putBoolean("desempacado", true).commit();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // no config refresh
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(new ComponentName(app, Administrador.class));
        // Starting unconfigured with an unpacked package shows the install button; waitFor holds
        // until the first session is pending.
        start(false);
        tap("Instalar apps del paquete");
        waitFor(Instalador::hayPendiente);
    }

    private int sessions() {
        return app.getPackageManager().getPackageInstaller().getAllSessions().size();
    }

    /** Answers the pending install and waits for the next commit, if any comes. */
    private void answer(int status, String msg) throws Exception {
        Instalador.responder(app, status, msg);
        idle();
        // Stops once the next session is pending or, after the last one, once pendingOpen clears.
        waitFor(() -> Instalador.hayPendiente() || !activity.pendingOpen);
    }

    @Test
    @Config(shadows = Instalador.Sesion.class)
    public void installsThePackageAppsOneAtATime() throws Exception {
        ready("lector.apk", "mapas.apk", "dibujo.apk");
        for (int i = 1; i <= 3; i++) {
            // The i-th session exists only after the previous one was answered, so installs never
            // overlap.
            assertEquals(i, sessions());
            assertTrue(Instalador.hayPendiente());
            View start = find("Empezar a usar Aula"); // only once the last one is done
            assertTrue(start == null || !start.isEnabled());
            answer(0, null);
        }
        assertEquals(3, sessions());
        // No fourth session is made, and the start button is enabled after the third answer.
        assertTrue(find("Empezar a usar Aula").isEnabled());
    }

    @Test
    @Config(shadows = Instalador.Sesion.class)
    public void installResultsAndFailuresLetTheNextGoOn() throws Exception {
        ready("lector.apk", "mapas.apk/", "dibujo.apk");
        // Status -1, the PackageInstaller value for pending user action, makes the activity start
        // the confirmation intent it carries.
        Instalador.responder(app, -1, null);
        idle();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", confirm.getAction());
        // The confirmation starts in a new task.
        assertNotEquals(0, confirm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(1, sessions());
        Instrumentation back = ShadowInstrumentation.getInstrumentation(); // from the confirmation
        back.callActivityOnPause(activity);
        back.callActivityOnResume(activity);
        // Returning from the confirmation starts no second session.
        assertNotNull(find("Instalando Lector")); // nothing else starts while lector's answer is due
        answer(1, "INSTALL_FAILED_INVALID_APK"); // lector fails, mapas cannot be read, dibujo goes on
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No se pudo instalar", shadowOf(d).getTitle().toString());
        // A failed status shows a dialog quoting the message Android returned.
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Android respondió: INSTALL_FAILED_INVALID_APK"));
        // The unreadable mapas folder is reported by toast and skipped.
        assertTrue(toast().startsWith("Mapas: "));
        assertTrue(Instalador.hayPendiente());
        answer(0, null);
        // After dibujo succeeds, the start button appears.
        assertNotNull(find("Empezar a usar Aula"));
    }
}
