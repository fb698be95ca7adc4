/*
 * Cancelling the adult options dialog returns the activity to its welcome screen.
 */
package app.download;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class MenuCancelListener implements DialogInterface.OnCancelListener {
    public final org.alranex.aula.MainActivity activity;

    public MenuCancelListener(org.alranex.aula.MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        org.alranex.aula.MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Back or an outside tap on the options menu lands on the welcome screen rather than
        // leaving the PIN screen shown.
        activity.showWelcome();
    }
}
