/*
 * Activity with no screen that reports RESULT_OK to its caller and finishes at once.
 */
package org.alranex.aula;

import android.app.Activity;
import android.os.Bundle;

public final class CumplimientoPoliticas extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
