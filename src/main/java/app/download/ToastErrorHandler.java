/*
 * Handles an install error string by clearing the activity's opening flag, showing a long toast
 * prefixed with the app's name, and then moving on to the next pending install.
 */
package app.download;

import android.widget.Toast;

import kotlin.Unit;
import callbacks.StringCallback;
import runtime.BaseCallback;

import org.alranex.aula.MainActivity;

public final class ToastErrorHandler extends BaseCallback implements StringCallback
{
	public final MainActivity activity;
	public final AppInfo label;

	public ToastErrorHandler(MainActivity activity, AppInfo label)
	{
		this.activity = activity;
		this.label = label;
	}

	@Override
	public final Object invoke(Object error)
	{
		String e = (String) error;
		activity.opening = false;
		// With name "Lector" and error "timeout" the toast reads "Lector: timeout".
		Toast.makeText( activity, label.name + ": " + e, Toast.LENGTH_LONG ).show();
		activity.installNext();
		return Unit.INSTANCE;
	}
}
