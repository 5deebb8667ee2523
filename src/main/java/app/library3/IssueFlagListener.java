/*
 * Sets the current item's hideComments flag from element text: only exactly "1" gives true, and
 * nothing changes when no item is held.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class IssueFlagListener implements EndTextElementListener
{
    public final MutableRef<MyLibraryItem> holder;

    public IssueFlagListener(MutableRef<MyLibraryItem> holder)
    {
        this.holder = holder;
    }

    @Override
    public void end(String body)
    {
        if(holder.value != null)
        {
            holder.value.hideComments = "1".equals(body);
        }
    }
}
