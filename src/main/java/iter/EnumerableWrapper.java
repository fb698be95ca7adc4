/*
 * Adapts a SplitSequence to Iterable by forwarding iterator() to it, so a split can drive a
 * for-each loop.
 */
package iter;

import text.SplitSequence;

import java.util.Iterator;

public final class EnumerableWrapper implements Iterable
{
	public final Enumerable fuente;

	public EnumerableWrapper(SplitSequence fuente)
	{
		this.fuente = fuente;
	}

	@Override
	public final Iterator iterator()
	{
		return fuente.iterator();
	}
}
