/*
 * Carries a target, a value and a kind so work can be posted to a Handler and dispatched later.
 * Kinds 0 and 2 pass the value to a StringCallback, kind 1 refreshes the stored config.json from
 * the server, and every other kind reports a failure to a ResultCallback.
 */
package app.download;

import android.content.Context;

import callbacks.DoneListener;
import callbacks.ResultCallback;
import callbacks.StringCallback;
import files.FileUtils;
import app.io.IoUtils;
import text.Charsets;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public final class DeferredAction implements Runnable
{
	public final Object target, value;
	public final int kind;

	public DeferredAction(Object target, Object value, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public final void run()
	{
		switch ( kind )
		{
			case 0:
				((StringCallback)this.target).invoke(this.value );
				break;

			case 1:{
				Context ctx = (Context)this.target;
				DoneListener alCambiar = (DoneListener)value;
				String texto = HttpHelper.fetchText("https://updates.example/app/config.json");
				if ( texto != null )
				{
					try {
						JSONObject json = new JSONObject( texto );
						// These lookups throw when "perfiles" or "apps" is missing, so a malformed
						// config is never written.
						json.getJSONArray( "perfiles" );
						json.getJSONObject( "apps" );
						File config = new File( ctx.getFilesDir(), "config.json" );
						String viejo = config.exists() ? FileUtils.fromUtf8( config ) : "";
						// Identical content skips both the write and the change notification.
						if ( viejo.equals( texto ) )
						{
							return;
						}

						byte[] bytesNuevas = texto.getBytes( Charsets.UTF8 );
						FileOutputStream stream = new FileOutputStream( config );
						try {
							stream.write( bytesNuevas );
						} catch (Throwable t) {
							IoUtils.closeFinally( stream, t );
							throw t;
						}
						IoUtils.closeFinally( stream, null );
						// alCambiar is notified on the main handler only after a new config was
						// written; any exception is swallowed and leaves the old file.
						HttpHelper.mainHandler.post( new ActionRunner(alCambiar,1) );
					} catch (Exception e) {
					}
				}
			} break;

			case 2:
				((StringCallback)this.target).invoke(this.value );
				break;

			default:{
				ResultCallback alTerminar = (ResultCallback)target;
				Exception ex = (Exception)value;
				Boolean fail = false;
				String msg = ex.getMessage();
				// A null exception message falls back to a fixed Spanish text.
				alTerminar.invoke( fail, msg == null ? "No se pudo abrir el paquete" : msg);
			}
		}
	}
}
