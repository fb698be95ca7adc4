/*
 * An ascending run of ints from first to last by a positive step; last is the final element
 * reachable from the start without passing the end, or the end itself when the run is empty.
 */
package ranges;

public class IntProgression
{
	public final int first, last, step;

	public IntProgression(int start, int endInclusive, int step)
	{
		this.first = start;
		this.step = step;
		this.last = start >= endInclusive ? endInclusive : endInclusive - (int) (((long) endInclusive - start) % step);
	}
}
