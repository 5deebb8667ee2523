/*
 * Replacement operator for feed items: an article card whose article has the same display id as
 * the held article is replaced by a new card built from the held article. Other cards and non-card
 * items are returned unchanged.
 */
package app.feed;

import app.article.model.Article;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;

import java.util.function.UnaryOperator;

public final class SelectionMapper implements UnaryOperator<ArticleItem> {
    public final Article article;

    public SelectionMapper(Article article) {
        this.article = article;
    }

    @Override
    public final ArticleItem apply(ArticleItem articleItem) {
        if (articleItem instanceof ArticleCardModel) {
            ArticleCardModel card = (ArticleCardModel) articleItem;
            if (card.article.getDisplayId().equals(article.getDisplayId())) {
                return new ArticleCardModel(article);
            }
        }
        return articleItem;
    }
}
