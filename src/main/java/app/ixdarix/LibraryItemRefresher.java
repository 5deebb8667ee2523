/*
 * Tells a cached issue view that its library item changed, but only if the view still exists and
 * shows the item with the given itemId. The view is reached through the holder's weak reference,
 * so a view already collected is skipped.
 */
package app.ixdarix;

import issueviews.IssueListener;
import app.library3.MyLibraryItem;

public final class LibraryItemRefresher implements Runnable {
    public final NewspaperOpenManager.WeakViewCache.WeakViewHolder holder;
    public final long itemId;

    public LibraryItemRefresher(NewspaperOpenManager.WeakViewCache.WeakViewHolder weakViewHolder, long itemId) {
        this.holder = weakViewHolder;
        this.itemId = itemId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NewspaperOpenManager.WeakViewCache.WeakViewHolder holder = this.holder;
        long itemId = this.itemId;
        IssueListener issueListener = holder.viewRef.get();
        ItemSnapshot myLibraryGroupItem = issueListener != null ? issueListener.getMyLibraryGroupItem() : null;
        if (myLibraryGroupItem != null) {
            boolean matches = false;
            MyLibraryItem item = myLibraryGroupItem.item;
            // The item ids must match; a view now showing another item, or none, is left alone.
            if (item != null && item.itemId == itemId) {
                matches = true;
            }
            if (matches) {
                issueListener.onChanged();
            }
        }
    }
}
