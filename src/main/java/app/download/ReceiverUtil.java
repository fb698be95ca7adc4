/*
 * Registers the install-result receiver with RECEIVER_NOT_EXPORTED, so other apps cannot deliver
 * broadcasts to it.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverUtil
{
	/* Registra el receptor como no exportado. */
	public static void registerReceiver(Activity activity, InstallResultReceiver mensajeInstalacion, IntentFilter filtro)
	{
		activity.registerReceiver
			( mensajeInstalacion, filtro, Context.RECEIVER_NOT_EXPORTED );
	}
}
