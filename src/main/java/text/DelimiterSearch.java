/*
 * Finds the earliest position, at or after a start index, where any delimiter from a list occurs,
 * and returns a Pair of that position and the delimiter's length, or null when nothing
 * matches. A case-sensitive search with a single delimiter goes through StringUtils.indexOf; every
 * other case scans positions one by one.
 */
package text;

import callbacks.ResultCallback;
import kotlin.Pair;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import runtime.BaseCallback;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class DelimiterSearch extends BaseCallback implements ResultCallback
{
	public final List delimiters;
	public final boolean ignoreCase;

	public DelimiterSearch(List delimiters, boolean ignoreCase)
	{
		this.delimiters = delimiters;
		this.ignoreCase = ignoreCase;
	}

	@Override
	public final Object invoke(Object input, Object startIndex)
	{
		Pair match;

		CharSequence text = (CharSequence) input;
		int index = ((Number)startIndex).intValue();
		final List delimitersList = delimiters;
		final boolean ignoreCase = this.ignoreCase;

		// In this branch a negative start index reaches indexOf unclamped, unlike in the scanning
		// branch.
		if ( !ignoreCase && delimitersList.size() == 1 ) {
			int size = delimitersList.size();
			if (size == 0) {
				throw new NoSuchElementException("List is empty.");
			}
			if (size != 1) {
				throw new IllegalArgumentException("List has more than one element.");
			}
			String delimiter = (String)delimitersList.get(0);
			int found = StringUtils.indexOf(text, delimiter, index, false);
			if (found < 0) {
				match = null;
			} else {
				match = new Pair( Integer.valueOf( found ), delimiter );
			}
		} else {
			// A negative start is clamped to 0 so region matching never reads before the text.
			index = index < 0 ? 0 : index;
			IntProgression indices = new IntRange( index, text.length() );
			final boolean isString = text instanceof String;
			final int last = indices.getLast();
			match = null;

			// en cada posición se busca el primer delimitador que coincida
			search:
			while ( index <= last ) {
				for ( Iterator it = delimitersList.iterator(); it.hasNext(); ) {
					String delimiter = (String) it.next();
					boolean matches;
					if ( isString ) {
						matches = StringUtils.regionMatches( delimiter, 0, (String) text, index, delimiter.length(), ignoreCase );
					} else {
						matches = StringUtils.regionMatchesImpl( delimiter, text, index, delimiter.length(), ignoreCase );
					}
					if ( matches ) {
						match = new Pair( Integer.valueOf( index ), delimiter );
						break search;
					}
				}
				// Stops after checking the last index instead of stepping past it.
				if ( index == last ) {
					break;
				}
				index++;
			}
		}

		// The delimiter text is swapped for its length; for text "a,b", start 0 and delimiters
		// [","], the result is (1, 1).
		return (match == null) ? null : new Pair( match.getFirst(), Integer.valueOf( ((String) match.getSecond()).length() ) );
	}
}
