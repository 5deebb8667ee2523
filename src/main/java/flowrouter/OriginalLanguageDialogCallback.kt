package flowrouter

import app.article.model.Article
import app.article.popup.TranslationCallback
import articles.ArticleDetailsFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import dialogs.DialogBuilder
import menu.NewspaperMenu
import translation.Translations
import kotlin.jvm.internal.Ref

/**
 * The choice of the article language dialog: the original language shows the article as
 * written, any other language translates it into that one.
 */
class OriginalLanguageDialogCallback(
    private val routerFragment: FlowRouterFragment,
    private val article: Article?,
    private val originalLanguage: Ref.ObjectRef<NewspaperMenu.Item?>,
) : DialogBuilder.Callback {

    override fun onItemSelected(item: NewspaperMenu.Item) {
        val top = routerFragment.getTopBaseFragment()
        if (item === originalLanguage.element) {
            (top as? ArticleDetailsFragment)?.articleDetailsView?.showOriginalArticle()
            return
        }
        val code = item.code ?: return
        if (top is TranslationCallback && article != null) {
            top.setTranslationData(Translations.Language(code, item.title, null))
        }
    }
}
