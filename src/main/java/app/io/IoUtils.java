/*
 * Stream helpers: closing after a possible failure, copying, reading a whole Reader, and asking
 * whether this app is the device owner.
 */
package app.io;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public abstract class IoUtils
{
	// Closes c; a close failure is added to cause when there is one, and thrown otherwise.
	public static void closeFinally(Closeable c, Throwable cause) throws IOException
	{
		if ( c == null ) {
			return;
		}
		if ( cause == null ) {
			c.close();
			return;
		}
		try {
			c.close();
		} catch ( Throwable t ) {
			cause.addSuppressed( t );
		}
	}

	public static long copyTo(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		long copied = 0;
		int n;
		while ( (n = in.read( buffer )) >= 0 ) {
			out.write( buffer, 0, n );
			copied += n;
		}
		return copied;
	}

	public static String readAll(Reader r) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[8192];
		int n;
		while ( (n = r.read( buffer )) >= 0 ) {
			sb.append( buffer, 0, n );
		}
		return sb.toString();
	}

	public static boolean isDeviceOwner(Context ctx)
	{
		DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService( Context.DEVICE_POLICY_SERVICE );
		return dpm.isDeviceOwnerApp( ctx.getPackageName() );
	}
}
