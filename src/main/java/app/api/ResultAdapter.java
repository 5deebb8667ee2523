/*
 * An RxJava Function whose behaviour depends on kind. Kinds 0 and 1 pass the input to a wrapped
 * Kotlin Function1 and cast its result to String or SingleSource. Any other kind treats owner as a
 * CategoryFeed and the input as a list of feed items. In that case it sets the feed's section on
 * each article card and returns the list wrapped in Single.just.
 */
package app.api;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import app.feed.CategoryFeed;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Applies a wrapped function, or attaches the feed's section to its article cards.
 */
public final class ResultAdapter implements Function {

    public final int kind;
    /**
     * Must match kind: a Function1 for kinds 0 and 1, a CategoryFeed otherwise; a mismatch throws
     * ClassCastException inside apply.
     */
    public final Object owner;

    public ResultAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object o) {

        switch (kind) {
            case 0:
                return (String) ((Function1) owner).invoke(o);
            case 1:
                return (SingleSource) ((Function1) owner).invoke(o);
        }

        final CategoryFeed feed = (CategoryFeed) owner;
        final List items = (List) o;
        // A feed without a section returns the list unchanged.
        if (feed.section != null) {
            Iterator i = items.iterator();
            while (i.hasNext()) {
                ArticleItem item = (ArticleItem) i.next();
                // Every element is cast to ArticleItem, and only items of type 2 are further cast
                // to ArticleCardModel.
                if (item.getType() == 2) {
                    ((ArticleCardModel) item).article.setHomeSection(feed.section);
                }
            }
        }
        // The articles were updated in place, and the same list object is returned.
        return Single.just(items);
    }

}
