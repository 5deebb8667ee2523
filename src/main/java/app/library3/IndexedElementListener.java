/*
 * Handles the end of a SAX text element in one of two ways: kind 0 parses the text as a position
 * for the held item, and any other kind appends the raw text to a string list.
 */
package app.library3;

import android.sax.EndTextElementListener;

import java.util.List;

import app.ui.MutableRef;

public final class IndexedElementListener implements EndTextElementListener
{
	public final int kind;
	public final Object target;
	public IndexedElementListener(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}
	@Override
	public void end(String body)
	{	
		switch(kind)
		{
		// Kind 0 expects a MutableRef<MyLibraryItem>; a wrong target type throws ClassCastException.
		case 0:
			MyLibraryItem holder = ((MutableRef<MyLibraryItem>)target).value;
			if (holder != null)
				holder.position = Integer.parseInt(body);
			break;
			
		default:
			((List<String>)target).add(body);
			break;
		}
	}
}
