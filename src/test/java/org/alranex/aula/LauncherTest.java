/*
 * Robolectric tests of the profile screens: which tiles each profile shows, the recent list, and
 * how a tap opens an installed app, a web page, a local page, a file picker or an install. install
 * makes a package launchable in the package manager, write stores a file through PackageStore
 * whose bytes are its own name, next pops the oldest started intent, viewed checks a view intent
 * against that content, and recent reads the tiles under "Sigue donde ibas" as text.
 */
package org.alranex.aula;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.download.PackageStore;
import java.io.File;
import java.io.OutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.Instalador;

public class LauncherTest extends Base {
    private final Context app = RuntimeEnvironment.getApplication();

    private void install(String pkg) throws Exception {
        // The activity is "<pkg>.Main" with a MAIN/LAUNCHER filter, so the launcher finds it and
        // starts it by that component.
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    private void write(String name) throws Exception {
        try (OutputStream o = PackageStore.openOutputStream(app, name)) {
            o.write(name.getBytes());
        }
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** i views file's content Uri in pkg with the read grant. */
    private void viewed(Intent i, String pkg, String file) throws Exception {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(pkg, i.getPackage());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the Uri resolves to the file's bytes.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(i.getData())) {
            assertEquals(file, new String(in.readAllBytes()));
        }
    }

    /** Tiles under "Sigue donde ibas". */
    private String recent() {
        // The column holding the "← Volver" button also holds the recent header and its tiles.
        ViewGroup col = (ViewGroup) find("← Volver").getParent();
        String s = null;
        for (int i = 0; i < col.getChildCount(); i++) {
            View v = col.getChildAt(i);
            if (v instanceof TextView) {
                // The header sets s to "" to start collecting, any later TextView appends "!" to
                // close the list, and text before the header leaves s null.
                s = ((TextView) v).getText().equals("Sigue donde ibas") ? "" : s == null ? null : s + "!";
            } else if (s != null && !s.endsWith("!")) {
                // Each non-text child after the header is a tile whose label is child 0 of its
                // child 1, so three tiles then a TextView give "Juegos,Simulaciones,Lector,!";
                // without the header the method returns null.
                s += ((TextView) ((ViewGroup) ((ViewGroup) v).getChildAt(1)).getChildAt(0)).getText() + ",";
            }
        }
        return s;
    }

    @Test
    public void profileShowsItsAppsRecentOnesAndGoesBack() {
        start(true);
        tap("Mayores");
        assertNotNull(find("Enciclopedia"));
        // Mayores shows Enciclopedia but not Dibujo, and no recent list before any app is opened.
        assertNull(find("Dibujo"));
        assertNull(find("Sigue donde ibas"));
        for (String a : new String[] {"Juegos", "Enciclopedia", "Mapas", "Lector", "Simulaciones", "Juegos"}) {
            tap(a);
        }
        tap("← Volver");
        assertNotNull(find("Acceso de adulto"));
        tap("Mayores");
        // Newest first, with the twice-opened Juegos listed once and Enciclopedia not shown.
        assertEquals("Juegos,Simulaciones,Lector,Mapas,!", recent());
        tap("← Volver");
        tap("Peques");
        // Peques shows the same order without Mapas, and offers Dibujo.
        assertEquals("Juegos,Simulaciones,Lector,!", recent());
        assertNotNull(find("Dibujo"));
    }

    @Test
    @Config(shadows = Instalador.Sesion.class)
    public void openAppEveryWay() throws Exception {
        start(true);
        install("org.alranex.mapas");
        tap("Mayores");
        tap("Mapas");
        // An installed app is started through its launcher component.
        assertEquals(new ComponentName("org.alranex.mapas", "org.alranex.mapas.Main"), next().getComponent());
        tap("Enciclopedia");
        Intent i = next();
        // Enciclopedia opens WebActivity with the address in the "url" extra.
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://es.wikipedia.org/", i.getStringExtra("url"));
        tap("Simulaciones");
        // Without its local page Simulaciones cannot open; once web/phet/index.html exists, the
        // extra is that file's Uri.
        assertEquals("No se pudo abrir Simulaciones", toast());
        File page = new File(app.getFilesDir(), "web/phet/index.html");
        page.getParentFile().mkdirs();
        page.createNewFile();
        tap("Simulaciones");
        assertEquals(Uri.fromFile(page).toString(), next().getStringExtra("url"));
        tap("Juegos");
        // Juegos has neither an app nor an APK here, so it fails.
        assertEquals("No se pudo abrir Juegos", toast());
        // An APK for Lector with no installed app starts an install session instead of opening
        // anything.
        new File(PackageStore.getApkDir(app), "lector.apk").createNewFile();
        tap("Lector");
        assertEquals("Instalando Lector…", toast());
        waitFor(Instalador::hayPendiente);
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        // Status 0 answers the session; the opening flag must then clear.
        Instalador.responder(app, 0, null);
        waitFor(() -> !activity.opening);
        assertFalse(activity.opening);
    }

    @Test
    public void bookPickerOpensTheBookWithItsAppOrLaunchesIt() throws Exception {
        start(true);
        install("org.alranex.lector");
        write("fabulas.epub");
        write("espana.map");
        tap("Peques");
        tap("Lector");
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Only the epub is offered, the .map file is left out, and the entry shows the title
        // "Fábulas" rather than the file name.
        assertArrayEquals(new CharSequence[] {"Fábulas"}, d.getItems());
        d.clickOnItem(0);
        viewed(next(), "org.alranex.lector", "fabulas.epub");
        // From here an intent that no activity resolves fails to start, so the book's view intent
        // fails and the tap falls back to launching the reader's Main component.
        shadowOf((android.app.Application) app).checkActivities(true);
        tap("Lector");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(new ComponentName("org.alranex.lector", "org.alranex.lector.Main"), next().getComponent());
    }

    @Test
    public void mapOpensWithItsAppOrSaysItCannot() throws Exception {
        start(true);
        install("org.alranex.mapas");
        write("espana.map");
        tap("Mayores");
        tap("Mapas");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View map = find(d.getWindow().getDecorView(), "Mapa de España");
        map.performClick();
        viewed(next(), "org.alranex.mapas", "espana.map");
        shadowOf((android.app.Application) app).checkActivities(true);
        // With the view intent now unresolvable, the map gets a toast and nothing is started.
        map.performClick();
        assertEquals("No se pudo abrir el mapa", toast());
        assertNull(next());
    }

    @Test
    public void finishingSetupLeadsToWelcomeNowAndLater() {
        start(false);
        tap("Omitir por ahora");
        assertNotNull(find("Peques"));
        // A fresh activity after skipping shows the welcome screen, so the skip was stored.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.onSetup);
        assertNotNull(find("Peques"));
        app.getSharedPreferences("paquete", 0).edit().putBoolean("desempacado", true).commit();
        // With the package marked unpacked, setup offers "Empezar a usar Aula", which sets
        // "configurado".
        start(false);
        tap("Empezar a usar Aula");
        assertNotNull(find("Peques"));
        assertTrue(activity.prefs.getBoolean("configurado", false));
    }
}
