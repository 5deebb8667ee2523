/*
 * Sets the current item's hideReactions flag: text "1" gives true and anything else false; with no
 * held item, the element is ignored.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class IssueFlagListenerA0 implements EndTextElementListener
{
	public final MutableRef<MyLibraryItem> holder;
	public IssueFlagListenerA0(MutableRef<MyLibraryItem> holder)
	{
		this.holder = holder;
	}
	@Override
	public void end(String body)
	{	
		if (holder.value != null)
			holder.value.hideReactions = "1".equals(body);
	}
}
