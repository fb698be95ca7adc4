/*
 * Handles the positive button of two dialogs, with kind chosen by the constructor. Kind 0 saves a
 * new PIN from an EditText into preferences and returns to the welcome screen. Kind 1 starts
 * downloading and installing an update Version on a new thread.
 */
package app.download;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final org.alranex.aula.MainActivity activity;
    public final Object source;

    /**
     * Update-confirmation form; kind 1 makes the click start installing this Version.
     */
    public DialogConfirmListener(org.alranex.aula.MainActivity activity, Version source) {
        this.kind = 1;
        this.activity = activity;
        this.source = source;
    }

    /**
     * PIN-change form; kind 0 reads the new PIN from this field when the button is pressed.
     */
    public DialogConfirmListener(EditText source, org.alranex.aula.MainActivity activity) {
        this.kind = 0;
        this.source = source;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object source = this.source;
        org.alranex.aula.MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(source, "$campo");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String nuevo = ((EditText) source).getText().toString();
                String msg = "El PIN debe tener 4 números";
                // Only text of exactly four characters is stored under "pin". Any other length
                // keeps the error message and saves nothing.
                if (nuevo.length() == 4) {
                    SharedPreferences sharedPreferences = activity.prefs;
                    if (sharedPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    sharedPreferences.edit().putString("pin", nuevo).apply();
                    msg = "PIN guardado";
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // The dialog always ends on the welcome screen, whether or not the PIN was saved.
                activity.showWelcome();
                return;
            }
            default: {
                Version v = (Version) source;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Toast.makeText(activity, "Descargando…", Toast.LENGTH_SHORT).show();
                Intrinsics.checkNotNullParameter(v, "v");
                // DownloadTask runs off the main thread so the download does not block the UI.
                // NoOpCallback takes the done callback, and UiCallback kind 1 takes the other
                // callback.
                new Thread(new DownloadTask(v, activity, NoOpCallback.INSTANCE, new UiCallback(activity, 1))).start();
                return;
            }
        }
    }
}
