package iter;

import java.util.Iterator;

/* Enumerable es un iterable de sólo lectura. */
public interface Enumerable
{
	//devuelve un nuevo iterador de elementos de la colección.
	public Iterator iterator();
}
