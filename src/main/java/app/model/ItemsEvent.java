package app.model;

/** Posted on the event bus when the counters of a list (comments, replies, votes ...) arrived. */
public class ItemsEvent {

    public final String key;
    public final int[] values;

    public ItemsEvent(String key, int[] values) {
        this.key = key;
        this.values = values;
    }
}
