package app.article.popup;

/**
 * Where an article is being read, which decides the article menu, the toolbar and how much of
 * the text is shown: the page reader's text view, the SmartFlow and top-news feeds, search
 * results and bookmarks.
 */
public enum ArticleViewMode {
    None,
    TextView,
    SmartFlow,
    TopNews,
    Search,
    Bookmarks
}
