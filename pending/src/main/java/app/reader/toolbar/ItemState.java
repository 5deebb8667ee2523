package app.reader.toolbar;

import app.library3.LibraryItem;
import bus.EventBus;

public final class ItemState {

    public final LibraryItem item;
    public final int state;
    public final Object value;
    public boolean enabled = true;

    public ItemState(LibraryItem source, int state, Object value) {
        this.item = source;
        this.state = state;
        this.value = value;
    }

    /**
     * State bits and progress value are read from the item once, here. Later changes to the item
     * are not reflected in this object.
     */
    public ItemState(LibraryItem source) {
        this.item = source;
        this.state = source.getStateBits();
        this.value = source.getProgressValue();
    }

    /**
     * Built over the event bus stream filtered to ItemState events.
     */
    public static up.i_2<ItemState> createProvider() {
        up.i_2 observable = EventBus.instance.ofType(ItemState.class);
        return new dq.x_2<>(observable);
    }
}
