/*
 * Bundles the input text, start index, limit and delimiter matcher of one split, and hands out a
 * new SplitIterator over them on every iterator() call.
 */
package text;

import callbacks.ResultCallback;
import iter.Enumerable;

import java.util.Iterator;

public final class SplitSequence implements Enumerable
{
	public final CharSequence input;
	public final int startIndex;
	public final int limit;
	public final ResultCallback matcher;

	public SplitSequence(CharSequence input, int startIndex, int limit, DelimiterSearch matcher)
	{
		this.input = input;
		this.startIndex = startIndex;
		this.limit = limit;
		// The DelimiterSearch is kept only through its ResultCallback type.
		this.matcher = matcher;
	}

	@Override
	public final Iterator iterator()
	{
		return new SplitIterator(this);
	}
}
