/*
 * Unpacks a downloaded zip package on a background thread and reports to the main thread through
 * HttpHelper.mainHandler. The download id comes from the "paquete" preferences; each entry's
 * name is posted to onAdvance, and the outcome reaches onFinish either as success through
 * UpdateTask or as the exception through DeferredAction kind 3. Only after every entry is written
 * is the download removed, the package marked unpacked with version 7, and older packages deleted.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import callbacks.ResultCallback;
import callbacks.StringCallback;
import app.io.IoUtils;
import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PackageExtractor implements Runnable
{
	public final Context context;
	public final StringCallback onAdvance;
	public final ResultCallback onFinish;

	public PackageExtractor(Context ctx, UiCallback onAdvance, UiCallback onFinish)
	{
		this.context = ctx;
		this.onAdvance = onAdvance;
		this.onFinish = onFinish;
	}

	@Override
	public final void run()
	{
		Handler mainHandler = HttpHelper.mainHandler;

		Context ctx = context;
		StringCallback onAdvance = this.onAdvance;
		ResultCallback onFinish = this.onFinish;

		try {
			// -1 when no id was stored; any failure opening the download lands in the outer catch
			// and is reported to onFinish.
			long downloadId = ctx.getSharedPreferences( "paquete", Context.MODE_PRIVATE ).getLong( "id", -1L );
			ParcelFileDescriptor fd = PackageStore.getDownloadManager( ctx ).openDownloadedFile( downloadId );
			FileDescriptor fileDescriptor = fd.getFileDescriptor();
			FileInputStream zipInput = new FileInputStream( fileDescriptor );
			BufferedInputStream buffered = new BufferedInputStream( zipInput, 8192 );
			ZipInputStream zis = new ZipInputStream( buffered );
			try {
				ZipEntry entry;
				while ( (entry = zis.getNextEntry()) != null ) {
					if ( entry.isDirectory() ) {
						// Directories need no output; parent folders for web/ files are created
						// further down.
						continue;
					}

					String nombre = StringUtils.fileName( entry.getName() );
					// Progress is posted before routing, so entries that are skipped afterwards
					// are still announced.
					mainHandler.post( new DeferredAction( onAdvance, nombre, 2 ) );

					OutputStream output;
					// apps/ and contenido/ entries are written under nombre, while web/ entries
					// keep their full path inside the files directory; entries in any other folder
					// are ignored.
					if ( entry.getName().startsWith( "apps/" ) ) {
						File apkDir = PackageStore.getApkDir( ctx );
						output = new FileOutputStream( new File( apkDir, nombre ) );
					} else if ( entry.getName().startsWith( "contenido/" ) ) {
						output = PackageStore.openOutputStream( ctx, nombre );
					} else if ( entry.getName().startsWith( "web/" ) ) {
						File filesDir = ctx.getFilesDir();
						File file = new File( filesDir, entry.getName() );
						// evita que una entrada escriba fuera del directorio de archivos
						if ( !file.getCanonicalPath().startsWith( filesDir.getCanonicalPath() + File.separator ) ) {
							continue;
						}
						File parent = file.getParentFile();
						if ( parent != null ) {
							parent.mkdirs();
						}
						output = new FileOutputStream( file );
					} else {
						continue;
					}

					// A failed copy closes the output with the original throwable and rethrows,
					// which aborts the whole extraction.
					try {
						IoUtils.copyTo( zis, output );
					} catch ( Throwable t ) {
						IoUtils.closeFinally( output, t );
						throw t;
					}
					IoUtils.closeFinally( output, null );
				}
			} catch ( Throwable t ) {
				IoUtils.closeFinally( zis, t );
				IoUtils.closeFinally( fd, t );
				throw t;
			}

			// Reached only when every entry succeeded, so a failure leaves the download and the
			// stored flags unchanged.
			IoUtils.closeFinally( zis, null );
			fd.close();
			PackageStore.getDownloadManager( ctx ).remove( downloadId );
			ctx.getSharedPreferences( "paquete", Context.MODE_PRIVATE ).edit()
				.putBoolean( "desempacado", true )
				.putInt( "version", 7 )
				.apply();
			PackageStore.deleteOldPackages( ctx );
			mainHandler.post( new UpdateTask( 1, onFinish ) );
		} catch ( Exception e ) {
			mainHandler.post( new DeferredAction( onFinish, e, 3 ) );
		}
	}
}
