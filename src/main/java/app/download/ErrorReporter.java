/*
 * Delivers an exception's message to a string listener, substituting a Spanish fallback when the
 * message is null: kind 0 reports a failed update download, any other kind a failed install.
 */
package app.download;

import callbacks.StringCallback;
import runtime.BaseCallback;

public final class ErrorReporter implements Runnable
{
	public final int kind;
	public final StringCallback listener;
	public final Exception error;

	public ErrorReporter(BaseCallback listener, Exception error, int kind)
	{
		this.kind = kind;
		// The listener must also implement StringCallback, or construction throws
		// ClassCastException.
		this.listener = (StringCallback) listener;
		this.error = error;
	}

	@Override
	public final void run()
	{
		String message = error.getMessage();
		if (message == null) {
			switch ( kind )
			{
				case 0:
					message = "No se pudo descargar la actualización";
					break;

				default:
					message = "No se pudo instalar";
					break;
			}
		}

		listener.invoke(message);
	}
}
