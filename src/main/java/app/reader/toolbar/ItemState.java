/*
 * A snapshot of a library item's state bits and value, carried on the event bus and streamed by
 * createProvider.
 */
package app.reader.toolbar;

import app.library3.MyLibraryItem;
import events.EventBus;
import io.reactivex.Flowable;

public final class ItemState {

    public final MyLibraryItem item;
    public final int state;
    public final Object value;
    public boolean enabled = true;

    public ItemState(MyLibraryItem source, int state, Object value) {
        this.item = source;
        this.state = state;
        this.value = value;
    }

    /**
     * Reads the state bits and progress once at construction, so later changes to the item are not
     * reflected.
     */
    public ItemState(MyLibraryItem source) {
        this.item = source;
        this.state = source.getStateBits();
        this.value = source.getProgress();
    }

    public static Flowable<ItemState> createProvider() {
        // onBackpressureLatest keeps only the newest snapshot when a subscriber falls behind.
        return EventBus.instance.listen(ItemState.class).onBackpressureLatest();
    }
}
