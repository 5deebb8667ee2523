package com.evsanor.pressreader.android.reading.seltanix

import app.article.model.Article
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView

/**
 * What the comments under an article ask of the article view: the full comments screen, and
 * writing a comment (which needs a signed-in reader).
 */
class CommentsListener(private val view: ArticleDetailsView) : BaseCommentsThreadView.Listener {

    override fun onShowAllComments(article: Article) {
        view.listener?.openComments(article)
    }

    override fun onAddComment(article: Article) {
        if (view.service?.isRegisteredUser() == true) {
            view.listener?.openComments(article)
        } else {
            ArticleDetailsView.handleSignIn(view)
        }
    }
}
