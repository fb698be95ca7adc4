/*
 * Handles three kinds of click on MainActivity views, selected by kind, with payload holding
 * whatever that kind needs. Kind 0 opens a home entry. Kind 1 deletes the last PIN digit and
 * redraws the dots. Kind 2 is the setup button, whose label decides between finishing setup,
 * installing downloaded items, and starting the download after checking connectivity and free
 * space.
 */
package app.download;

import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import text.StringUtils;

public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final Object payload;
    public final org.alranex.aula.MainActivity activity;

    /**
     * kind must agree with payload's type: 0 needs a Profile and 1 needs the LinearLayout of PIN
     * dots, or the cast in onClick throws.
     */
    public MainClickListener(org.alranex.aula.MainActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    /**
     * Label form, always kind 2, so the label text alone decides the action.
     */
    public MainClickListener(String label, org.alranex.aula.MainActivity activity) {
        this.kind = 2;
        this.payload = label;
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        Object payload = this.payload;
        org.alranex.aula.MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Profile p = (Profile) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(p, "$p");
                activity.openEntry(p);
                return;
            }
            case 1: {
                LinearLayout puntos = (LinearLayout) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(puntos, "$puntos");
                // Borra el último dígito del PIN
                if (activity.pinProgress.length() > 0) {
                    String progreso = activity.pinProgress;
                    Intrinsics.checkNotNullParameter(progreso, "<this>");
                    // The length is at least 1 here, so this keeps all but the last character;
                    // clamping to 0 and to length only matters for unusual lengths.
                    int largo = progreso.length() - 1;
                    if (largo < 0) {
                        largo = 0;
                    }
                    if (largo < 0) {
                        throw new IllegalArgumentException("Requested character count " + largo + " is less than zero.");
                    }
                    int length = progreso.length();
                    if (largo > length) {
                        largo = length;
                    }
                    // For example, "123" becomes "12"; the dots are redrawn afterwards so they
                    // show the shorter PIN.
                    String substring = progreso.substring(0, largo);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    activity.pinProgress = substring;
                }
                org.alranex.aula.MainActivity.drawPinDots(puntos, activity);
                return;
            }
            default: {
                String label = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The exact label is matched first, so this button finishes setup without any
                // network or space checks.
                if (Intrinsics.areEqual(label, "Empezar a usar Aula")) {
                    activity.finishSetup();
                    return;
                } else if (StringUtils.contains(label, "Instalar")) {
                    activity.pendingOpen = true;
                    activity.openedIds.clear();
                    activity.installNext();
                    return;
                } else if (!activity.isOnline()) {
                    Toast.makeText(activity, "Conecta el equipo a un wifi de 2,4 GHz", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Espacio libre en MB
                    long libres = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / 1048576;
                    // Room for twice the total download plus 300 MB of margin, for downloading and
                    // unpacking. For example, totalMb 1500 gives 3300 MB.
                    int necesarios = (activity.totalMb * 2) + 300;
                    if (libres < necesarios) {
                        // Adding 999 before dividing by 1000 rounds up to whole GB, so 3300 MB is
                        // shown as 4 GB.
                        Toast.makeText(activity, "Se necesitan unos " + ((necesarios + 999) / 1000) + " GB libres para descargar y desempacar", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // The download starts before showSetup, so the setup screen it draws can
                        // reflect the running download.
                        PackageDownloader.startDownload(activity);
                        activity.showSetup();
                        return;
                    }
                }
            }
        }
    }
}
