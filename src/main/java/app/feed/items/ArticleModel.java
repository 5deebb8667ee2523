package app.feed.items;

import app.article.model.Article;

/**
 * Feed entry that carries an article, shown by the article and header holders.
 */
public abstract class ArticleModel implements ArticleItem {
    public Article article;

    protected ArticleModel(Article article) {
        this.article = article;
    }

    @Override
    public String getTitle() {
        return article != null ? article.getTitle() : null;
    }
}
