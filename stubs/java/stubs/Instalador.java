// Stand-in for Android's install-status broadcast (the system's answer to PackageInstaller.Session.commit):
// sends "org.alranex.aula.ESTADO_INSTALACION" with EXTRA_STATUS, EXTRA_STATUS_MESSAGE and, when the
// user must confirm, EXTRA_INTENT. Robolectric's own commit() broadcasts at once with no status;
// the optional shadow Instalador.Sesion (@Config(shadows = Instalador.Sesion.class)) keeps it silent.
package stubs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

public final class Instalador {
    public static final String ACCION = "org.alranex.aula.ESTADO_INSTALACION";
    private static IntentSender pendiente; // last committed session's receiver (only with Sesion)

    private Instalador() {}

    /** Sends the install result: status 0 success, -1 pending user action, other values failure. */
    public static void responder(Context ctx, int status, String mensaje) {
        Intent datos = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status);
        if (mensaje != null) {
            datos.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, mensaje);
        }
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            datos.putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
        }
        IntentSender destino = pendiente;
        pendiente = null;
        if (destino == null) {
            ctx.sendBroadcast(new Intent(ACCION).setPackage(ctx.getPackageName()).putExtras(datos));
            return;
        }
        try {
            destino.sendIntent(ctx, 0, datos, null, null); // the app's own PendingIntent, extras filled in
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when a commit (under Sesion) waits for its answer. */
    public static boolean hayPendiente() {
        return pendiente != null;
    }

    /** Shadow of PackageInstaller.Session whose commit() records the status receiver and sends nothing. */
    @Implements(PackageInstaller.Session.class)
    public static class Sesion extends ShadowPackageInstaller.ShadowSession {
        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            try { // keep Robolectric's check: no commit while a write stream is open
                java.lang.reflect.Field abierto = ShadowPackageInstaller.ShadowSession.class.getDeclaredField("outputStreamOpen");
                abierto.setAccessible(true);
                if (abierto.getBoolean(this)) {
                    throw new SecurityException("OutputStream still open");
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            pendiente = statusReceiver;
        }
    }
}
