/*
 * Handles the broadcast that reports how a package install ended. The status extra picks one of
 * three paths. If the installer needs the user to confirm, its confirmation intent is launched. If
 * the install failed, a failure code is posted to the main handler and the reason is shown in a
 * dialog. On success, a success code is posted. Both codes go through ListenerNotifier, so
 * listeners run on the main thread whichever thread delivered the broadcast.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class InstallResultReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context ctx, Intent intent) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A missing status extra yields -999, which is neither -1 nor 0, so it takes the failure
        // path with the generic message.
        int st = intent.getIntExtra("android.content.pm.extra.STATUS", -999);
        if (st == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // El instalador pide confirmación del usuario
            Intent conf = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
            if (conf != null) {
                // This is the new-task flag, which starting an activity from a receiver's context
                // requires.
                conf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (conf != null) {
                ctx.startActivity(conf);
                return;
            }
            return;
        }
        // Each install registers its own receiver, so it goes once the install has ended.
        ctx.unregisterReceiver(this);
        // Any status other than 0 counts as failure, including the -999 fallback, and 1 is posted
        // so listeners learn the install did not finish.
        if (st != PackageInstaller.STATUS_SUCCESS) {
            HttpHelper.mainHandler.post(new ListenerNotifier(1));
            String m = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
            if (m == null) {
                m = "Error desconocido";
            }
            android.app.AlertDialog.Builder titulo = new android.app.AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert).setTitle("No se pudo instalar");
            StringBuilder sb = new StringBuilder();
            sb.append("Android respondió: ");
            sb.append(m);
            sb.append("\n\n");
            sb.append("Toma una foto de este mensaje para revisarlo.");
            android.app.AlertDialog.Builder mensaje = titulo.setMessage(sb.toString()).setPositiveButton("Entendido", null);
            // Showing a dialog from a receiver context can throw, so a long toast with the same
            // reason is the fallback.
            try {
                mensaje.show();
                return;
            } catch (Exception ex) {
                Toast.makeText(ctx, "No se instaló: " + m, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Status 0 posts 0 so listeners are told the install succeeded.
        HttpHelper.mainHandler.post(new ListenerNotifier(0));
    }
}
