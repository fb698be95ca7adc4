/*
 * Routes MainActivity events through one object whose kind picks the branch taken in invoke() and
 * invoke(Object), while invoke(Object, Object) ignores kind. invoke() reloads config and
 * re-resolves the selected profile, or clears and advances the opening and install state.
 * invoke(Object) shows error toasts, the update dialog, copy progress and the welcome screen.
 * invoke(Object, Object) ends a download. The pendingOpen flag set there is what lets a later
 * invoke() of kind 6 call installNext.
 */
package app.download;

import android.app.AlertDialog;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import callbacks.DoneListener;
import callbacks.ResultCallback;
import callbacks.StringCallback;
import app.io.IoUtils;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import org.alranex.aula.MainActivity;
import runtime.BaseCallback;

/**
 * Several activity callbacks in one class; {@code kind} selects which one an instance is.
 */
public final class UiCallback extends BaseCallback implements DoneListener, StringCallback, ResultCallback {

    public final int kind;
    public final MainActivity activity;

    public UiCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void invoke() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.loadConfig();
                break;
            }
            // Kind 5 only clears opening and leaves the selection untouched.
            case 5:
                activity.opening = false;
                break;
            case 6:
                // Acts only when invoke(Object, Object) has set pendingOpen and isDeviceOwner
                // returns true, and otherwise does nothing for kind 6.
                if (activity.pendingOpen) {
                    if (IoUtils.isDeviceOwner(activity)) {
                        activity.opening = false;
                        activity.installNext();
                        break;
                    }
                }
                break;
            // loadConfig runs first, so the search below sees the reloaded list. If profile id
            // "p1" is selected and the new list still holds "p1", that new object becomes the
            // selection even if its name or apps changed. If "p1" is gone, the selection becomes
            // null.
            default: {
                activity.loadConfig();
                Profile selected = activity.selectedProfile;
                Profile matched = null;
                if (selected != null) {
                    ArrayList profiles = activity.profiles;
                    if (profiles == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("perfiles");
                        throw null;
                    }
                    // Look up the reloaded profile with the same id as the selected one
                    Iterator iterator = profiles.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            Object element = iterator.next();
                            if (Intrinsics.areEqual(((Profile) element).id, selected.id)) {
                                matched = (Profile) element;
                                break;
                            }
                        } else {
                            matched = null;
                            break;
                        }
                    }
                }
                activity.selectedProfile = matched;
                // onResume is invoked only after the selection has been replaced, so it sees the
                // updated value.
                activity.onResume();
                break;
            }
        }
    }

    @Override
    public Object invoke(Object obj) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 1: {
                String error = (String) obj;
                Intrinsics.checkNotNullParameter(error, "error");
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                break;
            }
            case 2: {
                Version info = (Version) obj;
                // A null Version means there is no update: a toast and the welcome screen
                // replace the dialog.
                if (info == null) {
                    Toast.makeText(activity, "Aula está al día (versión 3.5)", Toast.LENGTH_LONG).show();
                    activity.showWelcome();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
                    builder.setTitle("Nueva versión " + info.name);
                    String message;
                    // Empty notes fall back to a fixed message, so the dialog body is not blank.
                    if (info.notes.length() != 0) {
                        message = info.notes;
                    } else {
                        message = "Hay una versión nueva de Aula.";
                    }
                    builder.setMessage(message);
                    builder.setPositiveButton("Actualizar", new DialogConfirmListener(activity, info));
                    builder.setNegativeButton("Ahora no", new MenuClickListener(activity, 4));
                    builder.show();
                }
                break;
            }
            case 3: {
                String name = (String) obj;
                Intrinsics.checkNotNullParameter(name, "nombre");
                activity.downloadStatus = "Copiando ".concat(name);
                // The status text is always set, but showSetup is called only while onSetup is
                // true.
                if (activity.onSetup) {
                    activity.showSetup();
                }
                break;
            }
            default: {
                Version info = (Version) obj;
                // Welcome is shown only when info is non-null, no profile is selected and setup is
                // not active. Otherwise this kind does nothing.
                if (info != null && activity.selectedProfile == null && !activity.onSetup) {
                    activity.showWelcome();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object exito, Object mensaje) {
        boolean ok = ((Boolean) exito).booleanValue();
        String texto = (String) mensaje;
        MainActivity activity = this.activity;
        // downloading is cleared for either outcome, and showSetup runs on success and failure
        // alike.
        activity.downloading = false;
        if (!ok) {
            Toast.makeText(activity, texto, Toast.LENGTH_LONG).show();
        }
        activity.showSetup();
        if (ok) {
            // On success as device owner, pendingOpen is set before installNext, so a later kind 6
            // invoke() will call installNext again.
            if (IoUtils.isDeviceOwner(activity)) {
                activity.pendingOpen = true;
                activity.installNext();
            }
        }
        return Unit.INSTANCE;
    }
}
