/*
 * Activity with no screen that returns a result intent with the PROVISIONING_MODE extra set to
 * fully managed device, then finishes.
 */
package org.alranex.aula;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;

public final class ModoAprovisionamiento extends Activity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setResult(RESULT_OK, new Intent().putExtra(DevicePolicyManager.EXTRA_PROVISIONING_MODE, DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE));
        finish();
    }
}
