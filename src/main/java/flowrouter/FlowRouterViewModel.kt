package flowrouter

import androidx.lifecycle.ViewModel
import app.article.model.Article
import app.article.popup.ArticleActionAdapter
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.homefeed.HomeFeedAdapter
import app.library3.MyLibraryItem
import app.seltanix.render.PageSelector
import app.translation.AutoTranslationStateController
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * State of an article flow router that outlives its view: the popup presenter of article
 * actions, the host's listener, the listener the feed rows talk to, the article being read and
 * where it comes from, and the helpers the flow screens share.
 */
class FlowRouterViewModel : ViewModel() {

    var popupPresenter: ArticlePopupPresenter? = null

    var popupListener: ArticleActionAdapter? = null

    lateinit var homeFeedListener: ArticleListener

    /** The adapter of the flow shown at the router's root, if any. */
    var flowAdapter: HomeFeedAdapter? = null

    var currentArticle: Article? = null

    /** The downloaded issue the articles come from, if they come from one. */
    var articleSource: MyLibraryItem? = null

    /** Picks the picture of each article card; sized to the router's view. */
    val articlePreviewLayoutManager = PageSelector(AppComponent2.get().appContext, 0, 0)

    var pdfDocumentController: ArticleImageLoader? = null

    val translationController: AutoTranslationStateController
        get() = AppComponent2.get().autoTranslationStateController

    val traitNavigationModel = TraitNavigationModel(this)

    /** Whether the user is signed in to the active service. */
    fun isLoggedIn(): Boolean = ErrorFallback.service?.isRegisteredUser() == true

    override fun onCleared() {
        popupPresenter?.release()
        popupPresenter = null
        super.onCleared()
    }
}
