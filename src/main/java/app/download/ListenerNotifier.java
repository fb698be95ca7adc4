/*
 * Calls HttpHelper.readyCallback when run, reading the static field at run time rather than at
 * construction, and does nothing if it is null; both kind branches behave alike.
 */
package app.download;

import callbacks.DoneListener;

public final class ListenerNotifier implements Runnable
{
	public final int kind;

	public ListenerNotifier(int kind)
	{
		super();
		this.kind = kind;
	}

	@Override
	public final void run()
	{
		switch ( kind )
		{
			case 0:
				DoneListener listener = HttpHelper.readyCallback;
				if ( listener != null ) {
					listener.invoke();
				}
				break;

			default:
				DoneListener done = HttpHelper.readyCallback;
				if ( done != null ) {
					done.invoke();
				}
		}
	}
}
