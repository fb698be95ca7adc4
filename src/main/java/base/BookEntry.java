/*
 * An immutable pair of two values.
 */
package base;

public final class BookEntry
{
	public final Object first, second;

	public BookEntry(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}
}
