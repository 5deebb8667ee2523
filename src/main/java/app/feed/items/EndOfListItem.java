package app.feed.items;

/**
 * Last entry of a feed with no more pages; shown as the end-of-stream spacer (view type 6).
 */
public class EndOfListItem implements ArticleItem {
    public static final int TYPE = 6;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return TYPE;
    }
}
