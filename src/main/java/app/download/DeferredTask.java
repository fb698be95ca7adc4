/*
 * Holds work posted for later run against MainActivity, chosen by kind. Kind 0 redraws the setup
 * screen only while setup is still showing. Any other kind deletes two web content folders under
 * the app's files directory.
 */
package app.download;

import java.io.File;

import files.FileUtils;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final org.alranex.aula.MainActivity activity;

    public DeferredTask(org.alranex.aula.MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        org.alranex.aula.MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Checking onSetup first keeps a delayed redraw from replacing whatever screen the
                // user has moved to.
                if (activity.onSetup) {
                    activity.showSetup();
                    return;
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    FileUtils.deleteRecursively(new File(activity.getFilesDir(), "web/phet"));
                    FileUtils.deleteRecursively(new File(activity.getFilesDir(), "web/enciclopedia"));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
