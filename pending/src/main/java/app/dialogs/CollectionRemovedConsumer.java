/*
 * Success callback for a collection removal. It hides the fragment's loading state, drops the
 * collection from the list adapter and renumbers the remaining entries. It then tells the
 * RecyclerView which row disappeared and runs the optional completion callback.
 */
package app.dialogs;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Iterator;

import app.homefeed.CollectionAdapter;

public final class CollectionRemovedConsumer implements xp.e_2 {

    public final CollectionEditFragment owner;
    public final Collection collection;
    public final Runnable onDone;

    @Override
    public final void accept(Object o) {
        CollectionEditFragment owner = this.owner;
        Collection collection = this.collection;
        Runnable runnable = this.onDone;
        JsonElement jsonElement = (JsonElement) o;
        owner.hideLoading();
        CollectionAdapter adapter = (CollectionAdapter) owner.collectionList.getAdapter();
        adapter.collections.remove(collection);
        // Renumber the remaining collections after the optional header.
        int i = adapter.hasHeader ? 1 : 0;
        // With a header, i starts at 1, so the first remaining collection gets position 2 and the
        // next gets 3. Without a header, numbering starts at 1.
        for (Iterator<Collection> iterator = adapter.collections.iterator(); iterator.hasNext(); i++) {
            iterator.next().position = i + 1;
        }
        // This uses the removed collection's own position field, which the loop leaves untouched
        // because the item is no longer in the list.
        adapter.notifyItemRemoved(collection.position);
        if (runnable != null) {
            runnable.run();
        }
    }

    public CollectionRemovedConsumer(CollectionEditFragment owner, Collection collection, Runnable onDone) {
        this.owner = owner;
        this.collection = collection;
        this.onDone = onDone;
    }
}
