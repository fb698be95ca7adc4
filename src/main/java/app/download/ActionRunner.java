/*
 * Runs a DoneListener when posted; every kind value leads to the same invoke() call.
 */
package app.download;

import callbacks.DoneListener;

public final class ActionRunner implements Runnable
{
	public final int kind;
	public final DoneListener action;

	public ActionRunner(DoneListener action, int kind)
	{

		this.kind  = kind;
		this.action    = action;

	}

	@Override
	public final void run()
	{
		switch ( kind )
		{
			case 0:
				this.action.invoke();
				break;

			case 1:
				this.action.invoke();
				break;

			default:
				this.action.invoke();
		}
	}
}
