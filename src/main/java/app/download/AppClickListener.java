/*
 * Opens an AppInfo's app in MainActivity when its view is tapped. Both kind values call openApp;
 * kind 1 additionally requires app to be non-null.
 */
package app.download;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class AppClickListener implements View.OnClickListener {
    public final int kind;
    public final org.alranex.aula.MainActivity activity;
    public final AppInfo app;

    public AppClickListener(org.alranex.aula.MainActivity activity, AppInfo app, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        AppInfo app = this.app;
        org.alranex.aula.MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.openApp(app);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only kind 1 rejects a null app before openApp is called; kind 0 passes it
                // straight through.
                Intrinsics.checkNotNullParameter(app, "$app");
                activity.openApp(app);
                return;
            }
        }
    }
}
