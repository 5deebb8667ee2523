/*
 * Sets isMarked on the item held in the ref when an element's text ends: exactly "1" gives true,
 * any other text gives false, and an empty ref does nothing.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class BoolTextListener implements EndTextElementListener {
    public final MutableRef<MyLibraryItem> holder;

    public BoolTextListener(MutableRef<MyLibraryItem> holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        MyLibraryItem item = holder.value;
        if (item != null) {
            item.isMarked = "1".equals(body);
        }
    }
}
