package app.api;

import app.feed.CategoryFeed;
import app.feed.model.ArticleCardModel;
import app.feed.model.ArticleItem;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Applies a wrapped function, or attaches the feed's section to its article cards.
 */
public final class ResultAdapter implements xp.i_2 {

    public final int kind;
    public final Object owner;

    public ResultAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object o) {

        // Kinds 0 and 1 treat owner as a Function1. Any other kind treats owner as a CategoryFeed
        // and the input as a list.
        switch (kind) {
            case 0:
                return (String) ((Function1) owner).invoke(o);
            case 1:
                return (up.y_2) ((Function1) owner).invoke(o);
        }

        final CategoryFeed feed = (CategoryFeed) owner;
        final List items = (List) o;
        // A null section leaves the items untouched.
        if (feed.section != null) {
            Iterator i = items.iterator();
            while (i.hasNext()) {
                ArticleItem item = (ArticleItem) i.next();
                // Only items of type 2 are cast to ArticleCardModel; all other types are skipped.
                if (item.getType() == 2) {
                    ((ArticleCardModel) item).article.setSection(feed.section);
                }
            }
        }
        // The list is changed in place, and the same list object is emitted.
        return up.u.r(items);
    }

}
