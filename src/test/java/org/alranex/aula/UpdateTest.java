/*
 * Drives the adult update check. A PIN and a menu choice start a refresh that fetches config.json
 * and version.json from the stub HTTPS server, stores a config only when it is valid and changed,
 * and offers a newer version in a dialog. That dialog's positive button commits an install
 * session, which the Instalador.Sesion shadow holds until the test answers it. serve starts the
 * server lazily on a temporary folder, and stop clears its property and closes it.
 */
package org.alranex.aula;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.download.DeferredAction;
import app.download.NoOpCallback;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.Instalador;
import stubs.Servidor;

@Config(shadows = Instalador.Sesion.class)
public class UpdateTest extends Base {
    private static final String AL_DIA = "Aula está al día (versión 3.5)";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Taken before any test clears the active network, so check can switch between this connection
     * and none.
     */
    private final NetworkInfo online = cm.getActiveNetworkInfo();
    private final File config = new File(app.getFilesDir(), "config.json");
    private Path root;
    private Servidor server;

    @After
    public void stop() {
        // Servidor.iniciar reads this property, so leaving it set would root a later test's server
        // in this temporary folder.
        System.clearProperty("stubs.servidor");
        if (server != null) {
            server.cerrar();
        }
    }

    /** Serves a temporary folder holding app/name with that text. */
    private void serve(String name, String text) throws Exception {
        if (root == null) {
            root = Files.createTempDirectory("aula");
            // Must be set before iniciar, which fixes the served root when it starts.
            System.setProperty("stubs.servidor", root.toString());
            server = Servidor.iniciar();
        }
        Files.createDirectories(root.resolve("app"));
        Files.write(root.resolve("app/" + name), text.getBytes(UTF_8));
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts offline (no quiet refresh of onCreate), then PIN 1234 and adult option 1. */
    private void check(boolean net) {
        if (activity == null) {
            shadowOf(cm).setActiveNetworkInfo(null);
            start(true);
        }
        shadowOf(cm).setActiveNetworkInfo(net ? online : null);
        tap("Acceso de adulto");
        for (String d : "1234".split("")) {
            tap(d);
        }
        shadowOf(dialog()).clickOnItem(1);
        // Forgets the menu dialog, so the waits below see only a dialog that the update opens.
        ShadowAlertDialog.reset();
        idle();
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), UTF_8);
    }

    @Test
    public void updateRefreshesConfigAndInstallsNewVersion() throws Exception {
        check(false);
        assertEquals("Conecta el equipo a internet para buscar actualizaciones", toast());
        assertNotNull(find("Peques"));
        // Started with the default root, so the served config is stubs/servidor/app/config.json.
        // Storing it in the field lets stop close it.
        server = Servidor.iniciar();
        check(true);
        // Three profiles show that the served config was applied before the version dialog is
        // checked.
        waitFor(() -> dialog() != null && activity.profiles.size() == 3);
        AlertDialog dialog = dialog();
        assertEquals(read(new File("stubs/servidor/app/config.json")), read(config));
        assertEquals("Nueva versión 3.6", shadowOf(dialog).getTitle());
        assertEquals("Mejoras para el modo sin conexión.", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(find("Toda la clase"));
        check(true);
        waitFor(() -> dialog() != null);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The Sesion shadow holds the commit. responder with status 0 then sends success to the
        // app's own status receiver.
        waitFor(Instalador::hayPendiente);
        assertTrue(Instalador.hayPendiente());
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        Instalador.responder(app, 0, null);
        idle();
    }

    @Test
    public void onlyValidChangedConfigIsWritten() throws Exception {
        Files.write(config.toPath(), "{}".getBytes(UTF_8));
        String valid = "{\"perfiles\": [], \"apps\": {}}";
        // The first three texts lack apps, lack perfiles or are not JSON, so the file keeps "{}".
        // The test text == valid compares references, which holds only for the last text.
        for (String text : new String[]{"{\"perfiles\": []}", "{\"apps\": {}}", "no es json", valid}) {
            serve("config.json", text);
            // run is called directly, so the refresh finishes before the assertion.
            new DeferredAction(app, NoOpCallback.INSTANCE, 1).run();
            assertEquals(text == valid ? valid : "{}", read(config));
        }
        // Serving the same valid text again leaves the modification time at 1000, so an unchanged
        // config is not rewritten.
        config.setLastModified(1000);
        new DeferredAction(app, NoOpCallback.INSTANCE, 1).run();
        assertEquals(1000, config.lastModified());
    }

    @Test
    public void noNewVersionOrFailedDownload() throws Exception {
        check(true);
        waitFor(() -> AL_DIA.equals(toast()));
        assertEquals(AL_DIA, toast());
        // versionName 3.5 is the version the toast reports, so the check still ends with the
        // up-to-date toast.
        serve("version.json", "{\"versionCode\": 30, \"versionName\": \"3.5\", \"apk\": \"aula-3.5.apk\"}");
        check(true);
        waitFor(() -> AL_DIA.equals(toast()));
        assertEquals(AL_DIA, toast());
        assertNotNull(find("Peques"));
        // The apk is absent from the served folder, so the stub server answers 404 and the
        // download fails with that toast.
        serve("version.json", "{\"versionCode\": 31, \"versionName\": \"3.6\", \"apk\": \"falta.apk\"}");
        check(true);
        waitFor(() -> dialog() != null);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "El servidor respondió 404".equals(toast()));
        assertEquals("El servidor respondió 404", toast());
    }
}
