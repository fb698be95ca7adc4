/*
 * Where the content package goes: the DownloadManager that fetches it, the folder for its APKs, the
 * MediaStore Downloads entries for its contenido/ files, and the state the setup screen shows,
 * read from the "paquete" preferences and DownloadManager.
 */
package app.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public abstract class PackageStore
{
	/* El paquete actual; PackageExtractor lo marca como versión 7. */
	public static final String NAME = "paquete-7.zip";

	public static DownloadManager getDownloadManager(Context ctx)
	{
		return (DownloadManager) ctx.getSystemService( Context.DOWNLOAD_SERVICE );
	}

	public static File getApkDir(Context ctx)
	{
		File dir = new File( ctx.getFilesDir(), "apps" );
		dir.mkdirs();
		return dir;
	}

	/* Crea name en Descargas, donde el lector y los mapas pueden abrirlo. */
	public static OutputStream openOutputStream(Context ctx, String name) throws IOException
	{
		ContentValues values = new ContentValues();
		values.put( MediaStore.MediaColumns.DISPLAY_NAME, name );
		values.put( MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Aula" );
		ContentResolver resolver = ctx.getContentResolver();
		return resolver.openOutputStream( resolver.insert( MediaStore.Downloads.EXTERNAL_CONTENT_URI, values ) );
	}

	/* Borra los paquetes descargados que no son el actual. */
	public static void deleteOldPackages(Context ctx)
	{
		File[] files = ctx.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS ).listFiles();
		for ( int i = 0; files != null && i < files.length; i++ ) {
			if ( files[i].getName().startsWith( "paquete" ) && !files[i].getName().equals( NAME ) ) {
				files[i].delete();
			}
		}
	}

	public static DownloadState getState(Context ctx)
	{
		SharedPreferences paquete = ctx.getSharedPreferences( "paquete", Context.MODE_PRIVATE );
		if ( paquete.getBoolean( "desempacado", false ) ) {
			return DownloadState.LISTO;
		}
		long id = paquete.getLong( "id", -1L );
		if ( id < 0 ) {
			return DownloadState.NO;
		}
		try ( Cursor c = getDownloadManager( ctx ).query( new DownloadManager.Query().setFilterById( id ) ) ) {
			if ( c == null || !c.moveToFirst() ) {
				return DownloadState.NO;
			}
			switch ( c.getInt( c.getColumnIndexOrThrow( DownloadManager.COLUMN_STATUS ) ) )
			{
				case DownloadManager.STATUS_SUCCESSFUL:
					return DownloadState.DESCARGADO;
				case DownloadManager.STATUS_FAILED:
					return DownloadState.ERROR;
				default:
					return DownloadState.DESCARGANDO;
			}
		}
	}
}
