package flowrouter

import app.article.model.Article
import app.article.popup.ArticleViewMode
import app.feed.BaseSource
import app.library3.MyLibraryItem
import articles.ArticleDetailsFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import menu.NewspaperMenu

/**
 * Moves between the screens of an article flow: opens an article's details and steps back when
 * a download offer is turned down.
 */
class TraitNavigationModel(private val owner: FlowRouterViewModel) {

    /**
     * Shows [article] in [router] (the flow router, or another router that can take the details
     * screen), in [mode], translated to [language] when given; [feed] is the list the details
     * page through.
     */
    fun showArticle(
        router: RouterFragment?,
        language: NewspaperMenu.Item?,
        mode: ArticleViewMode?,
        textView: Boolean,
        fromRadio: Boolean,
        article: Article,
        source: MyLibraryItem?,
        feed: BaseSource,
    ) {
        owner.currentArticle = article
        val fragment = ArticleDetailsFragment.newInstance(article, mode, source, feed, language?.code)
        fragment.textView = textView
        fragment.fromRadio = fromRadio
        if (router is FlowRouterFragment) {
            router.pushFragment(fragment)
        } else {
            router?.replaceFragment(fragment)
        }
    }

    /** The download of the issue was declined: the article screen that offered it is left. */
    fun nextFragmentAfterDownloadCancel(router: RouterFragment?) {
        router?.popFragment()
    }
}
