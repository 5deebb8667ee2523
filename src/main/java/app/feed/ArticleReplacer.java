/*
 * Replacement operator for a list of articles: an element whose display id equals the held
 * article's alternateTitle is swapped for the held article, and any other element is returned as
 * is.
 */
package app.feed;

import app.article.model.Article;

import java.util.function.UnaryOperator;

public final class ArticleReplacer implements UnaryOperator<Article> {
    public final Article article;

    public ArticleReplacer(Article article) {
        this.article = article;
    }

    @Override
    public final Article apply(Article articleItem) {
        if (articleItem.getDisplayId().equals(article.alternateTitle))
            return article;
        return articleItem;
    }
}
