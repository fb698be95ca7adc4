/*
 * A book offered in the book picker: its display name and the URI it opens.
 */
package model;

import android.net.Uri;

public final class BookEntry
{
	public final String name;
	public final Uri uri;

	public BookEntry(String name, Uri uri)
	{
		this.name = name;
		this.uri = uri;
	}
}
