/*
 * Activity with no screen that returns a result intent with the PROVISIONING_MODE extra set to 1,
 * then finishes.
 */
package org.alranex.aula;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ModoAprovisionamiento extends Activity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setResult(-1, new Intent().putExtra("android.app.extra.PROVISIONING_MODE", 1));
        finish();
    }
}
