/*
 * Device admin receiver that, when profile provisioning completes, checks both arguments for null
 * and starts MainActivity from the receiver's context with an added launch flag.
 */
package org.alranex.aula;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class Administrador extends DeviceAdminReceiver {

    @Override
    public final void onProfileProvisioningComplete(Context ctx, Intent intent) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(intent, "intent");
        ctx.startActivity(new Intent(ctx, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
