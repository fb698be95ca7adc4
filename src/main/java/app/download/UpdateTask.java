/*
 * Runs one of two jobs chosen by kind. Kind 0 fetches the remote version manifest, builds a
 * Version only when versionCode is above 30, and posts it or null to the StringCallback through
 * DeferredAction kind 0 on the main handler; any other kind reports success with "Paquete listo"
 * straight to a ResultCallback.
 */
package app.download;

import callbacks.ResultCallback;
import callbacks.StringCallback;

import org.json.JSONObject;

public final class UpdateTask implements Runnable
{
	public final int kind;
	public final Object payload;

	public UpdateTask(int kind, Object payload)
	{
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final void run()
	{
		switch ( kind )
		{
			case 0:{
				StringCallback alTerminar = (StringCallback)payload;
				Version version = null;

				try {
					String texto = HttpHelper.fetchText("https://updates.example/app/version.json");
					String contenido;
					if ( texto == null ) {
						// An empty string makes JSONObject throw, so a failed fetch ends with
						// version null.
						contenido = "";
					} else {
						contenido = texto;
					}

					JSONObject json = new JSONObject( contenido );
					int codigo = json.getInt( "versionCode" );
					// versionCode 31 yields an update; 30 or lower leaves version null.
					if ( codigo > 30 )
					{
						String nombre = json.optString( "versionName" );
						String apk = json.getString( "apk" );
						String notas = json.optString( "notas" );
						version = new Version(codigo, nombre, apk, notas);
					}
				} catch (Exception e)
				{
					version = null;
				}

				HttpHelper.mainHandler.post( new DeferredAction(alTerminar, version, 0 ) );
			} break;

			default:{
				ResultCallback alTerminar = (ResultCallback)payload;
				Boolean ok = true;
				String mensaje = "Paquete listo";
				alTerminar.invoke( ok , mensaje );
			} break;
		}
	}
}
