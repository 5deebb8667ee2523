package app.feed.items;

/**
 * One entry of an article feed. The type is the adapter view type the entry is shown with
 * (2 is an article card); the id is the stable adapter id.
 */
public interface ArticleItem {

    int getType();

    long getItemId();

    default String getTitle() {
        return null;
    }

    default String getSubtitle() {
        return null;
    }
}
