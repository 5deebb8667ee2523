/*
 * A ViewModel that keeps the page selector and configuration it is built with and takes its
 * translation controller from the AppComponent2 singleton when constructed. Its other
 * collaborators are nullable and stay null until outside code assigns them. Clearing the ViewModel
 * releases seltaNix when one is set.
 */
package app.flow.events

import androidx.lifecycle.ViewModel
import app.article.model.Article
import app.article.popup.ArticleActionAdapter
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.homefeed.HomeFeedAdapter
import images.ArticleImageLoader
import app.seltanix.render.PageSelector
import app.reading.ArticleListener
import app.translation.AutoTranslationStateController
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter

class ArticlePreviewPresenter(
    val articlePreviewLayoutManager: PageSelector,
    val appConfiguration: AppConfiguration
) : ViewModel() {

    var articleController: HomeFeedAdapter? = null
    var catalogController: ArticleActionAdapter? = null

    val translationController: AutoTranslationStateController
    var sourceCallback: Article? = null

    var pageSliderController: ArticleImageLoader? = null
    var seltaNix: ArticlePopupPresenter? = null
    var readingController: ArticleListener? = null

    init {
        // This is read once, here, and stored in a val, so later changes to the component's
        // controller are not picked up.
        translationController = AppComponent2.getInstance().translationController
    }

    /**
     * Only seltaNix is released here, and only when set.
     */
    override fun onCleared() {
        seltaNix?.release()
    }
}
