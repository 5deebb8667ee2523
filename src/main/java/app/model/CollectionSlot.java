/*
 * Mutable pairing of a page index with a Collection; the one-argument constructor leaves
 * collection null until it is assigned.
 */
package app.model;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

public final class CollectionSlot {

    public int pageIndex;

    public Collection collection;

    public CollectionSlot(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public CollectionSlot(int pageIndex, Collection collection) {
        this.pageIndex = pageIndex;
        this.collection = collection;
    }
}
