package app.article.popup

import app.article.model.Article
import app.reader.toolbar.ToolbarButton
import comments.Comment

/**
 * What the screen hosting an article flow (the page reader) hears from it. Every event does
 * nothing by default, so a host overrides only what it needs.
 */
open class ArticleActionAdapter {

    /** The flow is back to its first screen; by default this counts as the flow being closed. */
    open fun onBackToInitialPage() {
        onClosed()
    }

    /** The flow was closed; the host shows its own title and toolbars again. */
    open fun onClosed() {
    }

    /**
     * An article was closed. [wasShared] tells whether it was shared while open, and
     * [applyChanges] whether the host should apply what changed in it (votes, bookmarks).
     */
    open fun onArticleClosed(article: Article?, wasShared: Boolean, applyChanges: Boolean) {
    }

    /** Adding a comment to [article] failed with [error]. */
    open fun handleAddCommentError(article: Article, error: Comment) {
    }

    /** A reader tool (radio, page slider, text view...) was asked for from inside the flow. */
    open fun onToolbarItemClick(item: ToolbarButton.ToolbarItem) {
    }
}
