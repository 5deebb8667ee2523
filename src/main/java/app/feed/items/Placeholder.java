package app.feed.items;

import com.google.gson.JsonObject;

/**
 * Stands in for a feed entry whose article data has not arrived; shown as a loading row
 * (view type -2) until the source removes it by the payload id.
 */
public class Placeholder implements ArticleItem {
    public static final int TYPE = -2;

    public final Payload payload;

    public Placeholder(Payload payload) {
        this.payload = payload;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return payload.id != null ? payload.id.hashCode() : System.identityHashCode(this);
    }

    /**
     * The raw feed entry: its id, its feed type and its json.
     */
    public static final class Payload {
        public final String id;
        public final int type;
        public final JsonObject json;

        public Payload(String id, int type, JsonObject json) {
            this.id = id;
            this.type = type;
            this.json = json;
        }
    }
}
