/*
 * Wraps a catalog publication and a raw list of its latest issue's stories as one feed card of
 * view type 4; a null stories list becomes an empty one.
 */
package app.feed.items;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import java.util.ArrayList;

/**
 * A publication card: the publication and the stories of its latest issue.
 */
public class NewspaperCardItem implements ArticleItem {
    public static final int TYPE = 4;

    public final CatalogItem catalogItem;
    public final ArrayList stories;

    public NewspaperCardItem(CatalogItem catalogItem, ArrayList stories) {
        this.catalogItem = catalogItem;
        this.stories = stories != null ? stories : new ArrayList();
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        // catalogItem must not be null here or in getTitle; without a cid, the identity hash gives
        // each card its own id.
        return catalogItem.cid != null ? catalogItem.cid.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String getTitle() {
        return catalogItem.title;
    }
}
