package app.feed;

import app.article.model.Article;
import app.feed.items.ArticleCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the articles of card items into source.articles, keeping page order, then notifies. The
 * list passes through unchanged.
 */
public final class FeedInserter implements xp.i_2 {
    public final boolean append;
    public final BaseSource source;

    public FeedInserter(BaseSource source, boolean append) {
        this.source = source;
        this.append = append;
    }

    @Override
    public final Object apply(Object result) {
        BaseSource source = this.source;
        boolean append = this.append;
        List result2 = (List) result;
        List<Article> articles = new ArrayList<>();
        for (Object o : result2) {
            if (o instanceof ArticleCardModel) {
                articles.add(((ArticleCardModel) o).article);
            }
        }
        if (append) {
            source.articles.addAll(articles);
        } else {
            // Prepending keeps page order. For example, page [a, b] into [x] gives [a, b, x].
            // Duplicates are not checked.
            source.articles.addAll(0, articles);
        }
        source.notifyChanged();
        return result2;
    }
}
