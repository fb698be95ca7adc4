/*
 * String helpers for file names, prefixes and searches, where the search and region-matching
 * methods can ignore case.
 */
package text;

public abstract class StringUtils
{
	// Devuelve la parte tras la última '/', o toda la ruta si no hay ninguna.
	public static String fileName(String path)
	{
		return path.substring( path.lastIndexOf( '/' ) + 1 );
	}

	public static boolean contains(CharSequence s, CharSequence part)
	{
		return s.toString().contains( part );
	}

	public static boolean startsWith(String s, String prefix)
	{
		return s.startsWith( prefix );
	}

	// The position of s in text at or after start, or -1 when it does not occur.
	public static int indexOf(CharSequence text, String s, int start, boolean ignoreCase)
	{
		if ( !ignoreCase && text instanceof String ) {
			return ((String) text).indexOf( s, start );
		}
		for ( int i = start < 0 ? 0 : start; i <= text.length() - s.length(); i++ ) {
			if ( regionMatchesImpl( s, text, i, s.length(), ignoreCase ) ) {
				return i;
			}
		}
		return -1;
	}

	public static boolean regionMatches(String a, int aOffset, String b, int bOffset, int length, boolean ignoreCase)
	{
		return a.regionMatches( ignoreCase, aOffset, b, bOffset, length );
	}

	// Compares a from its start with b at bOffset; a region out of bounds never matches.
	public static boolean regionMatchesImpl(CharSequence a, CharSequence b, int bOffset, int length, boolean ignoreCase)
	{
		if ( bOffset < 0 || length < 0 || length > a.length() || bOffset > b.length() - length ) {
			return false;
		}
		for ( int i = 0; i < length; i++ ) {
			char x = a.charAt( i ), y = b.charAt( bOffset + i );
			if ( x != y && !(ignoreCase && (Character.toUpperCase( x ) == Character.toUpperCase( y )
					|| Character.toLowerCase( x ) == Character.toLowerCase( y ))) ) {
				return false;
			}
		}
		return true;
	}
}
