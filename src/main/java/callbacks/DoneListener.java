/*
 * A callback that takes nothing and returns nothing.
 */
package callbacks;

public interface DoneListener
{
	void invoke();
}
