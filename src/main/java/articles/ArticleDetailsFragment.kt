/*
 * Hosts an ArticleDetailsView built in code: onCreateView creates it with the mode and source, and
 * onViewCreated hands it the article, the service and an optional translation language. The view
 * calls back through the listener methods, which mostly forward to presenters on the router's view
 * model and do nothing when the fragment is not inside a FlowRouterFragment. onDestroyView
 * releases the view.
 */
package articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.article.model.Article
import app.article.popup.ArticleViewMode
import app.article.popup.TranslationCallback
import app.fallback.ErrorFallback
import app.feed.BaseSource
import app.library3.MyLibraryItem
import app.ui.Resource
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import translation.Translations
import wh.BaseFragment2
import java.util.Locale

/**
 * The screen of one article in the article flow: an ArticleDetailsView with the article, in the
 * reading mode it was opened in, optionally translated. Its actions (menu, share, comments,
 * sections, other articles) go to the flow router it is shown in.
 */
class ArticleDetailsFragment : BaseFragment2(), TranslationCallback, ArticleDetailsView.ArticleDetailsListener {

    /**
     * Set by newInstance before the view exists and read in onCreateView and onViewCreated;
     * onArticleChanged replaces article later.
     */
    var article: Article? = null
    var currentMode: ArticleViewMode? = null
    var source: MyLibraryItem? = null
    var feed: BaseSource? = null
    /** ISO code of the language to show the article in, when not its own. */
    var languageCode: String? = null
    /** The article is read in the text view of an issue. */
    var textView = false
    /** The article was opened from the radio. */
    var fromRadio = false

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * callbacks outside that span do nothing.
     */
    var articleDetailsView: ArticleDetailsView? = null
        private set

    /**
     * Null when routerFragment is not a FlowRouterFragment, which turns the router-bound actions
     * below into no-ops.
     */
    private val flowRouter: FlowRouterFragment?
        get() = routerFragment as? FlowRouterFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        val view = ArticleDetailsView(requireContext(), null, null, null, viewLifecycleOwner)
        view.setListener(this)
        view.setMode(currentMode)
        view.localIssue = source
        root.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        articleDetailsView = view
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val shown = article ?: return
        // Without a service (none signed in) there is nothing to load the article from.
        val service = flowRouter?.service ?: ErrorFallback.service ?: return
        // A code such as "de" becomes a Language with that code, its display name in the device's
        // default locale and null; with no code, null is passed on.
        val language = languageCode?.let { Translations.Language(it, Locale(it).displayName, null) }
        articleDetailsView?.populates(shown, service, null, null, currentMode, language)
    }

    /**
     * The view is released and the reference cleared before super, so later callbacks find null.
     */
    override fun onDestroyView() {
        articleDetailsView?.release()
        articleDetailsView = null
        super.onDestroyView()
    }

    /** The close button of the screen. */
    fun handleCloseClick() {
        close()
    }

    override fun setTranslationData(translationData: Translations.Language) {
        articleDetailsView?.setTranslationData(translationData)
    }

    override fun getTranslatedLanguageIso(): String? = articleDetailsView?.getTranslatedLanguageIso()

    override fun showArticleMenu(article: Article) {
        flowRouter?.viewModel?.popupPresenter?.show(article, 0, 0, null, false)
    }

    /**
     * Keeps this field and the router's current article in step, so close and showTranslationInfo
     * act on the article now shown.
     */
    override fun onArticleChanged(article: Article) {
        this.article = article
        flowRouter?.viewModel?.currentArticle = article
    }

    override fun openSection(section: HomeFeedSection) {
        flowRouter?.viewModel?.homeFeedListener?.handleSectionClick(section)
    }

    override fun shareArticle(article: Article) {
        flowRouter?.viewModel?.popupPresenter?.share(article)
    }

    override fun showToolbar() {}

    override fun hideToolbar() {}

    /**
     * Inside a flow router the article is closed there with the flags false and true; otherwise
     * the back press goes to activityAsBase, when it is present.
     */
    override fun close() {
        val router = flowRouter
        if (router != null) {
            router.closeArticleAndRefresh(article, false, true)
        } else {
            activityAsBase?.onBackPressed()
        }
    }

    /**
     * Only the article and the current mode go on; sourceId, pageNum and the tapped view are
     * dropped.
     */
    override fun openArticle(article: Article, sourceId: Int, pageNum: Int, view: View) {
        flowRouter?.let { it.openArticle(null, article, null, currentMode) }
    }

    override fun onContentLoaded() {}

    override fun onTranslationStateChanged(translation: Resource<Boolean>, currentArticle: Article) {
        articleDetailsView?.setTranslationBadge(translation)
    }

    override fun openComments(article: Article) {
        // The last argument is true only when the current mode is ArticleViewMode.TextView.
        flowRouter?.viewModel?.popupPresenter?.showComments(article, null, currentMode == ArticleViewMode.TextView)
    }

    override fun showTranslationInfo() {
        flowRouter?.showOriginalLanguageDialog(article)
    }

    companion object {
        /**
         * Fills the public fields on a new fragment; textView and fromRadio keep their false
         * defaults.
         */
        @JvmStatic
        fun newInstance(article: Article, mode: ArticleViewMode?, source: MyLibraryItem?, feed: BaseSource?, languageCode: String?) =
            ArticleDetailsFragment().apply {
                this.article = article
                this.currentMode = mode
                this.source = source
                this.feed = feed
                this.languageCode = languageCode
            }
    }
}
