package callbacks

import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter

/**
 * Told when the comments screen of an article closes. When comments were added or removed, the
 * presenter's host redraws the article ([ArticlePopupPresenter.ArticlePopupListener.refresh]).
 */
class CommentsResultCallback(private val presenter: ArticlePopupPresenter) {

    fun onCommentsClosed(articleId: String?, changed: Boolean) {
        if (changed) {
            presenter.host?.refresh(articleId)
        }
    }
}
