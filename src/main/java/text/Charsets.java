/*
 * Holds a shared UTF-8 Charset; class loading fails if any other listed charset is unavailable on
 * the platform.
 */
package text;

import java.nio.charset.Charset;

public abstract class Charsets
{
	public static final Charset UTF8 = Charset.forName("UTF-8");

	// Comprueba que estos juegos de caracteres estén disponibles.
	static {
		Charset.forName("UTF-16");
		Charset.forName("UTF-16BE");
		Charset.forName("UTF-16LE");
		Charset.forName("US-ASCII");
		Charset.forName("ISO-8859-1");
	}
}
