package app.feed.items;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;

/**
 * A publication saved in a collection, shown as a page set (view type 8).
 */
public class PublicationItem implements ArticleItem {
    public static final int TYPE = 8;

    public final CatalogItem publication;

    public PublicationItem(CatalogItem publication) {
        this.publication = publication;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return publication.cid != null ? publication.cid.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String getTitle() {
        return publication.title;
    }
}
