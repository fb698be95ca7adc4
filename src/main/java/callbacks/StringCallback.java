/*
 * A callback that takes one value and returns a result.
 */
package callbacks;

public interface StringCallback
{
	Object invoke(Object value);
}
