/*
 * File helpers: reading a whole file as UTF-8 text and deleting a directory tree.
 */
package files;

import app.io.IoUtils;
import text.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class FileUtils
{
	public static String fromUtf8(File f) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = new FileInputStream( f );
		try {
			IoUtils.copyTo( in, bytes );
		} finally {
			in.close();
		}
		return new String( bytes.toByteArray(), Charsets.UTF8 );
	}

	// Deletes f and everything under it; false when anything could not be deleted.
	public static boolean deleteRecursively(File f)
	{
		boolean ok = true;
		File[] children = f.listFiles();
		if ( children != null ) {
			for ( File child : children ) {
				ok &= deleteRecursively( child );
			}
		}
		return (f.delete() || !f.exists()) && ok;
	}
}
