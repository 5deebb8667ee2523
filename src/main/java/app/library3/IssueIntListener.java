/*
 * Stores an element's text as an integer in the holder; empty or non-numeric text throws
 * NumberFormatException out of the parse.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class IssueIntListener implements EndTextElementListener
{
	public final MutableRef<Integer> holder;
	public IssueIntListener(MutableRef<Integer> holder)
	{
		this.holder = holder;
	}
	@Override
	public void end(String body)
	{	
		holder.value = Integer.parseInt(body);
	}
}
