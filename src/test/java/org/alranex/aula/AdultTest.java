/*
 * Robolectric tests of the adult area reached through the PIN keypad on the welcome screen. menu
 * types a PIN and returns the latest dialog, option then clicks an entry of that options list by
 * position and returns whatever dialog it opened, and press clicks a dialog button. Each of them
 * idles the main looper so the activity's posted work has run before the test asserts. With no PIN
 * saved, "1234" opens the options, and a saved "pin" preference replaces it.
 */
package org.alranex.aula;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdultTest extends Base {
    private final Context app = RuntimeEnvironment.getApplication();

    /** From the welcome screen, types pin on the PIN screen; the latest dialog afterwards. */
    private AlertDialog menu(String pin) {
        tap("Acceso de adulto");
        for (char c : pin.toCharArray()) {
            tap("" + c);
        }
        // A wrong PIN shows no dialog, so this can be an older one; callers that expect a refusal
        // check the toast instead.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Positions used here: 0 and 5 start settings screens, 3 asks before resetting, 4 edits the
     * PIN and 6 goes back to the welcome screen.
     */
    private AlertDialog option(String pin, int which) {
        shadowOf(menu(pin)).clickOnItem(which);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    private int dots() {
        // Two parents up from the "Borrar" key is the PIN screen, whose child 3 holds one view per
        // dot. A dot counts as filled when its fill colour equals activity.colorText, so "1", "2",
        // "3" give 3 and "Borrar" brings it to 2.
        ViewGroup d = (ViewGroup) ((ViewGroup) find("Borrar").getParent().getParent()).getChildAt(3);
        int n = 0;
        for (int i = 0; i < d.getChildCount(); i++) {
            n += ((GradientDrawable) d.getChildAt(i).getBackground()).getColor().getDefaultColor() == activity.colorText ? 1 : 0;
        }
        return n;
    }

    private String started() {
        // Each call takes the oldest intent not yet read, so every started activity is checked
        // once.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void pinScreenOpensTheOptionsOnlyWithTheRightPin() {
        start(true);
        tap("Acceso de adulto");
        tap("1");
        tap("2");
        tap("3");
        assertEquals(3, dots());
        tap("Borrar");
        assertEquals(2, dots());
        // With "1" and "2" these make the four digits 1299, which are checked at once and refused,
        // clearing the progress and the dots.
        tap("9");
        tap("9");
        assertEquals("PIN incorrecto", toast());
        assertEquals("", activity.pinProgress);
        assertEquals(0, dots());
        tap("1");
        // A partly typed PIN is dropped by going back.
        tap("Volver");
        assertNotNull(find("Peques"));
        AlertDialog d = menu("1234");
        assertEquals("Opciones de adulto", shadowOf(d).getTitle());
        // Cancelling the options leaves the welcome screen in place.
        d.cancel();
        idle();
        assertNotNull(find("Peques"));
    }

    @Test
    public void settingsOtherHomeAndBackToLauncher() throws Exception {
        start(true);
        option("1234", 0);
        assertEquals(Settings.ACTION_SETTINGS, started());
        // Lock task mode stays on while the settings screen is open; onResume then acts as the
        // return from it.
        assertTrue(activity.lockTaskActive);
        activity.onResume();
        option("1234", 6);
        assertNotNull(find("Peques"));
        // Without device owner rights, entry 5 falls back to the general settings screen.
        option("1234", 5);
        assertEquals(Settings.ACTION_SETTINGS, started());
        activity.onResume();
        ComponentName admin = new ComponentName(app, Administrador.class);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // As device owner with a persistent home preference, and with a settings activity that
        // answers ACTION_HOME_SETTINGS, entry 5 must open that screen and clear the preference,
        // leaving a count of 0.
        shadowOf(dpm).setDeviceOwner(admin);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        dpm.addPersistentPreferredActivity(admin, home, new ComponentName(app, MainActivity.class));
        ComponentName s = new ComponentName("com.android.settings", "Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(s);
        home = new IntentFilter(Settings.ACTION_HOME_SETTINGS);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(s, home);
        option("1234", 5);
        assertEquals(Settings.ACTION_HOME_SETTINGS, started());
        assertEquals(0, shadowOf(app.getPackageManager()).getPersistentPreferredActivities(new ArrayList<>(), new ArrayList<>(), app.getPackageName()));
    }

    @Test
    public void resetAsksThenClearsEverything() {
        start(true);
        activity.prefs.edit().putString("recientes", "juegos").putString("pin", "1111").commit();
        // The cancel button keeps the stored data.
        press(option("1111", 3), AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(find("Peques"));
        assertEquals("juegos", activity.prefs.getString("recientes", ""));
        press(option("1111", 3), AlertDialog.BUTTON_POSITIVE);
        // Confirming wipes every preference and goes back to setup.
        assertTrue(activity.onSetup);
        assertNotNull(find("Preparar Aula"));
        assertTrue(activity.prefs.getAll().isEmpty());
        tap("Omitir por ahora");
        // With the preferences empty, "1234" opens the options again.
        assertEquals("Opciones de adulto", shadowOf(menu("1234")).getTitle());
    }

    private void save(String pin) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(pin);
        press(d, AlertDialog.BUTTON_POSITIVE);
        // Both a refused and a saved PIN end back on the welcome screen.
        assertNotNull(find("Peques"));
    }

    @Test
    public void changePinSavesOnlyFourDigits() {
        start(true);
        option("1234", 4);
        save("123");
        assertEquals("El PIN debe tener 4 números", toast());
        option("1234", 4);
        save("5678");
        assertEquals("PIN guardado", toast());
        menu("1234");
        // Once the PIN is changed, the old one is refused.
        assertEquals("PIN incorrecto", toast());
        tap("Volver");
        press(option("5678", 4), AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(find("Peques"));
    }
}
