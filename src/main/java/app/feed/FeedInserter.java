/*
 * Records the articles of a fetched page in the source's loaded article list, appending or
 * prepending them, then notifies the source and passes the page on unchanged.
 */
package app.feed;

import app.article.model.Article;
import app.feed.items.ArticleCardModel;

import java.util.ArrayList;
import java.util.List;

import app.feed.items.ArticleItem;
import io.reactivex.functions.Function;

public final class FeedInserter implements Function<List<ArticleItem>, List<ArticleItem>> {
    public final boolean append;
    public final BaseSource source;

    public FeedInserter(BaseSource source, boolean append) {
        this.source = source;
        this.append = append;
    }

    @Override
    public final List<ArticleItem> apply(List<ArticleItem> result) {
        BaseSource source = this.source;
        boolean append = this.append;
        List<ArticleItem> result2 = result;
        List<Article> articles = new ArrayList<>();
        for (Object o : result2) {
            if (o instanceof ArticleCardModel) {
                articles.add(((ArticleCardModel) o).article);
            }
        }
        if (append) {
            source.getLoadedArticles().addAll(articles);
        } else {
            // addAll at index 0 keeps the page's own order ahead of the existing entries. Loaded
            // [A, B] with page cards [C, D] becomes [C, D, A, B], while appending gives [A, B, C,
            // D]. No duplicate check is made.
            source.getLoadedArticles().addAll(0, articles);
        }
        source.notifyChanged();
        return result2;
    }
}
