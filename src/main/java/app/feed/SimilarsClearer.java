/*
 * On the first page of similar articles, puts a card for the source article at the head of the
 * emitted list. The card wraps a copy of the feed's article with its extraList and sectionItems
 * emptied and overflowCount set to zero, and it gets stage 2 and marker 101.
 */
package app.feed;

import app.article.model.Article;
import app.feed.items.ArticleCardModel;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class SimilarsClearer implements Consumer<Object> {
    public final SimilarArticlesFeed feed;
    public final boolean firstPage;

    public SimilarsClearer(SimilarArticlesFeed feed, boolean firstPage) {
        this.feed = feed;
        this.firstPage = firstPage;
    }

    @Override
    public final void accept(Object articles) {
        SimilarArticlesFeed feed = this.feed;
        boolean firstPage = this.firstPage;
        List articles2 = (List) articles;
        if (firstPage) {
            final Article original = feed.article.copy();
            if (original.extraList != null) {
                original.extraList.clear();
            }
            if (original.sectionItems != null) {
                original.sectionItems.clear();
            }
            original.overflowCount = 0;
            final ArticleCardModel card = new ArticleCardModel(original);
            card.stage = 2;
            card.marker = 101;
            // The emitted list is changed in place, so it must be mutable; later pages pass
            // through untouched.
            articles2.add(0, card);
        }
    }
}
