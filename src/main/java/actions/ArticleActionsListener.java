package actions;

/**
 * Told what the reader picked in the issue actions popup of the page reader.
 */
public interface ArticleActionsListener {
    void onIssueDetails();

    void onMore();
}
