/*
 * A callback that takes two values and returns a result.
 */
package callbacks;

public interface ResultCallback
{
	Object invoke(Object first, Object second);
}
