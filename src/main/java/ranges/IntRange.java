/*
 * An IntProgression from start to endInclusive, used for the pieces of a split.
 */
package ranges;

public final class IntRange extends IntProgression
{
	public IntRange(int start, int endInclusive, int step)
	{
		super( start, endInclusive, step );
	}
}
