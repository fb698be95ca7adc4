/*
 * Checks that the manifest routes the provisioning actions, the home intent and the
 * provisioning-complete broadcast to this app's classes, and what each answers. answer resolves an
 * action within this package, asserts it maps to the given class, then builds that activity and
 * requires it to finish at once with RESULT_OK, returning its shadow so the result intent can be
 * read.
 */
package org.alranex.aula;

import static android.app.admin.DevicePolicyManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ProvisioningTest extends Base {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent intent(String action) {
        return new Intent(action).setPackage(app.getPackageName());
    }

    /** Starts what the manifest gives the action; it must answer OK and finish. */
    private ShadowActivity answer(String action, Class<? extends Activity> type) {
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent(action), 0).activityInfo.name);
        Activity a = Robolectric.buildActivity(type, intent(action)).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a);
    }

    @Test
    public void provisioningActivitiesAnswerOk() {
        // The provisioning mode reply asks for a fully managed device.
        assertEquals(PROVISIONING_MODE_FULLY_MANAGED_DEVICE, answer(ACTION_GET_PROVISIONING_MODE, ModoAprovisionamiento.class)
                .getResultIntent().getIntExtra(EXTRA_PROVISIONING_MODE, -1));
        // Policy compliance answers OK with no result intent.
        assertNull(answer(ACTION_ADMIN_POLICY_COMPLIANCE, CumplimientoPoliticas.class).getResultIntent());
    }

    @Test
    public void homeAndProvisioningCompleteOpenLauncher() {
        Intent home = intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT);
        // MainActivity is the home screen for MAIN with the HOME and DEFAULT categories.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertEquals(Administrador.class.getName(), app.getPackageManager()
                .queryBroadcastReceivers(intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE), 0).get(0).activityInfo.name);
        // The broadcast reaches Administrador, which starts MainActivity from the application.
        app.sendBroadcast(intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Started from a receiver rather than an activity, the launch needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
