package listeners

import android.view.View
import app.article.model.Article
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import comments.Comment
import comments.CommentContext

/**
 * What a feed row can ask of the screen that shows the feed: open an article, a newspaper, a
 * section or comments, and the toolbar and navigation events of the flow.
 */
interface ArticleListener {

    fun handleOpenNewspaperEvent(newspaperInfo: NewspaperInfo)

    fun handleToolbarEvent(visible: Boolean)

    fun handleShowCollectionsEvent()

    fun handleArticleClickedEvent(article: Article)

    fun handleSectionClick(homeFeedSection: HomeFeedSection)

    fun handleAddCommentEvent(pageSet: CommentContext, anchor: View)

    fun handlePreloadInProgress()

    fun handleOpenLinkEvent(article: Article, link: String?)

    fun handleNavigationButtonEvent()

    fun handleShowProfileEvent(article: Article)

    fun handleSaveToFBEvent(article: Article)

    fun handleShowComments(article: Article, view: View?)

    fun handleAddCommentResultEvent(article: Article, error: Comment?)

    fun handleOpenArticleEvent(article: Article)

    /**
     * Opens the choice of interests behind the recommended card; screens without it ignore it.
     */
    fun openRecommended(completed: Boolean) {
    }

    /**
     * A row needs a signed-in user, for example to claim a gift issue.
     */
    fun onLoginRequired() {
    }
}
