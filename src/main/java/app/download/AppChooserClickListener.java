/*
 * Reacts to a choice in a book-picker dialog. The chosen BookEntry's URI is opened with the same
 * app the launch intent targets, and the launch intent is started as is if that fails. The list
 * order must match the dialog's item order, because which indexes into it directly.
 */
package app.download;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import model.BookEntry;

public final class AppChooserClickListener implements DialogInterface.OnClickListener {
    public final List items;
    public final Intent launchIntent;
    public final org.alranex.aula.MainActivity activity;

    public AppChooserClickListener(ArrayList items, Intent launchIntent, org.alranex.aula.MainActivity activity) {
        this.items = items;
        this.launchIntent = launchIntent;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List items = this.items;
        Intrinsics.checkNotNullParameter(items, "$libros");
        Intent intent = this.launchIntent;
        Intrinsics.checkNotNullParameter(intent, "$lanzar");
        org.alranex.aula.MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // which is the dialog row position, so it must be within the items list's bounds.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(((BookEntry) items.get(which)).uri, "application/octet-stream");
        // Abre el libro con la misma app que se iba a lanzar
        ComponentName componentName = intent.getComponent();
        // The target package comes from the explicit component if present, otherwise from the
        // intent's package; if both are null, setPackage receives null and leaves the target open.
        String packageName = componentName != null ? componentName.getPackageName() : null;
        if (packageName == null) {
            packageName = intent.getPackage();
        }
        Intent viewWithApp = view.setPackage(packageName).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intrinsics.checkNotNullExpressionValue(viewWithApp, "addFlags(...)");
        try {
            activity.startActivity(viewWithApp);
        } catch (Exception e) {
            activity.startActivity(intent);
        }
    }
}
