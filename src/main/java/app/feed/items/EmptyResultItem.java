package app.feed.items;

/**
 * Single entry of a feed or search page that came back empty; shown with the "nothing found"
 * layout (view type 5).
 */
public class EmptyResultItem implements ArticleItem {
    public static final int TYPE = 5;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return TYPE;
    }
}
