package app.article.model;

/**
 * What ArticleResolver makes of a media region: the content a reader view shows for it.
 */
public interface ArticleData {
}
