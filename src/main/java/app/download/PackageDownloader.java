/*
 * Starts the content package download with DownloadManager from the downloads server, keeping its
 * id in the "paquete" preferences, where PackageStore and PackageExtractor read it.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.alranex.aula.MainActivity;

public abstract class PackageDownloader
{
	public static void startDownload(MainActivity activity)
	{
		DownloadManager.Request request = new DownloadManager.Request( Uri.parse( "https://downloads.example/aula/" + PackageStore.NAME ) )
			.setTitle( "Paquete de Aula" )
			.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED )
			.setDestinationInExternalFilesDir( activity, Environment.DIRECTORY_DOWNLOADS, PackageStore.NAME );
		long id = PackageStore.getDownloadManager( activity ).enqueue( request );
		activity.getSharedPreferences( "paquete", Context.MODE_PRIVATE ).edit()
			.putLong( "id", id )
			.putBoolean( "desempacado", false )
			.apply();
		activity.downloading = true;
		// Sin estado, showSetup desempaca el paquete en cuanto termine la descarga.
		activity.downloadStatus = null;
	}
}
