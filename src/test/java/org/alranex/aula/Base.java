/* Shared steps of the tests: start MainActivity with the host stand-ins, find and tap texts, wait. */
package org.alranex.aula;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Descargas;
import stubs.Medios;

@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    protected MainActivity activity;

    @Before
    public void hosts() {
        Descargas.registrar();
        Medios.registrar();
    }

    /** Starts Aula; configured skips the setup screen as a later start does. */
    protected MainActivity start(boolean configured) {
        RuntimeEnvironment.getApplication().getSharedPreferences("aula", 0).edit().putBoolean("configurado", configured).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds, for work that other threads post. */
    protected void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    protected View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                || text.equals(root.getContentDescription())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected View find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text, or the card or tile around it when the text itself takes no taps. */
    protected void tap(String text) {
        View view = find(text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
