/*
 * Forwards every ArticleListener callback, with its arguments unchanged, to the listener stored on
 * a NewspaperHolder. The destination is read from the holder on each call. Rebinding the holder
 * therefore redirects events without a new forwarder, and a holder whose listener is null absorbs
 * them silently.
 */
package app.ralraro.ui

import android.view.View
import app.article.model.Article
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import comments.Comment
import comments.CommentContext
import listeners.ArticleListener

/**
 * Passes the story list's events on to whatever listener the publication card is bound with at
 * the time; before the first bind they are dropped.
 */
class HolderArticleListener(private val holder: NewspaperHolder) : ArticleListener {

    /**
     * A computed property, not a cached value: each call fetches holder.listener afresh.
     */
    private val target: ArticleListener?
        get() = holder.listener

    /**
     * Like every method below, a null target turns the call into a no-op with no error.
     */
    override fun handleOpenNewspaperEvent(newspaperInfo: NewspaperInfo) {
        target?.handleOpenNewspaperEvent(newspaperInfo)
    }

    override fun handleToolbarEvent(visible: Boolean) {
        target?.handleToolbarEvent(visible)
    }

    override fun handleShowCollectionsEvent() {
        target?.handleShowCollectionsEvent()
    }

    override fun handleArticleClickedEvent(article: Article) {
        target?.handleArticleClickedEvent(article)
    }

    override fun handleSectionClick(homeFeedSection: HomeFeedSection) {
        target?.handleSectionClick(homeFeedSection)
    }

    override fun handleAddCommentEvent(pageSet: CommentContext, anchor: View) {
        target?.handleAddCommentEvent(pageSet, anchor)
    }

    override fun handlePreloadInProgress() {
        target?.handlePreloadInProgress()
    }

    override fun handleOpenLinkEvent(article: Article, link: String?) {
        target?.handleOpenLinkEvent(article, link)
    }

    override fun handleNavigationButtonEvent() {
        target?.handleNavigationButtonEvent()
    }

    override fun handleShowProfileEvent(article: Article) {
        target?.handleShowProfileEvent(article)
    }

    override fun handleSaveToFBEvent(article: Article) {
        target?.handleSaveToFBEvent(article)
    }

    override fun handleShowComments(article: Article, view: View?) {
        target?.handleShowComments(article, view)
    }

    /**
     * The Comment argument, named error here, is passed on exactly as given, including null.
     */
    override fun handleAddCommentResultEvent(article: Article, error: Comment?) {
        target?.handleAddCommentResultEvent(article, error)
    }

    override fun handleOpenArticleEvent(article: Article) {
        target?.handleOpenArticleEvent(article)
    }
}
