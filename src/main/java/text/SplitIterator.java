/*
 * Walks a SplitSequence, yielding as an IntRange each piece of the input between delimiters found
 * by its matcher; once the limit is reached, the rest of the input is the last piece.
 */
package text;

import kotlin.Pair;
import kotlin.ranges.IntRange;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator
{
	private final SplitSequence sequence;
	// -1 unknown, 0 done, 1 next holds an item.
	private int nextState = -1;
	private int currentStart, nextSearchIndex, counter;
	private IntRange next;

	public SplitIterator(SplitSequence sequence)
	{
		this.sequence = sequence;
		int length = sequence.input.length();
		currentStart = Math.min( Math.max( sequence.startIndex, 0 ), length );
		nextSearchIndex = currentStart;
	}

	private void calcNext()
	{
		CharSequence input = sequence.input;
		if ( nextSearchIndex < 0 ) {
			nextState = 0;
			next = null;
			return;
		}
		if ( (sequence.limit > 0 && ++counter >= sequence.limit) || nextSearchIndex > input.length() ) {
			next = new IntRange( currentStart, input.length() - 1 );
			nextSearchIndex = -1;
		} else {
			Pair match = (Pair) sequence.matcher.invoke( input, Integer.valueOf( nextSearchIndex ) );
			if ( match == null ) {
				next = new IntRange( currentStart, input.length() - 1 );
				nextSearchIndex = -1;
			} else {
				int index = ((Integer) match.getFirst()).intValue();
				int length = ((Integer) match.getSecond()).intValue();
				next = new IntRange( currentStart, index - 1 );
				currentStart = index + length;
				nextSearchIndex = currentStart + (length == 0 ? 1 : 0);
			}
		}
		nextState = 1;
	}

	@Override
	public boolean hasNext()
	{
		if ( nextState == -1 ) {
			calcNext();
		}
		return nextState == 1;
	}

	@Override
	public Object next()
	{
		if ( !hasNext() ) {
			throw new NoSuchElementException();
		}
		Object result = next;
		next = null;
		nextState = -1;
		return result;
	}
}
