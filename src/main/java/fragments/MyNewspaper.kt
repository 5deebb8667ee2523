package fragments

import app.article.popup.ArticleViewMode

/**
 * A screen that shows the user's own newspaper (a downloaded issue) and reads it in its own mode.
 */
interface MyNewspaper {
    val viewMode: ArticleViewMode
}
