package actions;

/**
 * Told what the reader picked in the issue actions popup of the page reader.
 */
public interface ArticleActionsListener {
    void onIssueDetails();

    void onMore();

    /** The article was picked in its popup, to be read. */
    default void onArticleOpen(app.article.model.Article article) {
    }

    /** More options of the article were asked for. */
    default void onArticleMenu(app.article.model.Article article) {
    }
}
