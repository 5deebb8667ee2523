/*
 * Handles a pick in the translation language dialog by passing the new translation to the topmost
 * fragment. If that fragment is not a TranslationCallback, nothing happens. A FlowFragment showing
 * an article gets the article reopened in the new language. Any other callback is told about the
 * choice directly. In text view mode, the auto-translation repository decides whether a download
 * dialog is shown first.
 */
package app.flow.events

import app.article.model.Article
import app.article.popup.ArticleViewMode
import app.article.popup.TranslationCallback
import app.base.BaseFragment2
import app.dialogs.TranslationLanguageDialog
import app.translation.TranslationScreen
import app.translation.model.TranslationModel
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import kotlin.jvm.internal.Ref

/**
 * sourceTranslation is a shared reference, so its element is read when a language is picked, not
 * when the listener is built.
 */
class LanguageSelectionCallback(
    private val routerFragment: FlowRouterFragment,
    private val article: Article?,
    private val sourceTranslation: Ref.ObjectRef<TranslationModel.Translation?>,
) : TranslationLanguageDialog.OnLanguageSelectedListener {

    override fun onLanguageSelected(translation: TranslationModel.Translation) {
        var currentFragment: BaseFragment2? = routerFragment.getTopBaseFragment()
        if (currentFragment == null) {
            val main = routerFragment.getActivityAsMain()
            // The main activity's active router is used only when this router has no top fragment.
            // The result is null when there is no main activity or no active router.
            currentFragment = if (main != null) main.getActiveRouterFragment()?.getTopBaseFragment() else null
        }

        if (currentFragment is TranslationCallback) {
            val controller = routerFragment.viewModel.translationController.autoTranslationRepository
            // A flow page reopens the article in the new language, possibly after a download prompt
            if (article != null && currentFragment is FlowFragment) {
                // The check uses the TEXT_VIEW screen. When a download is needed, the reopen is
                // not done now but handed to the dialog as a LanguageChangeRunnable.
                if (routerFragment.currentMode == ArticleViewMode.TextView
                    && controller.requiresDownload(
                        sourceTranslation.element,
                        translation,
                        TranslationScreen.TEXT_VIEW
                    )
                ) {
                    // When the source translation is null, neither the dialog nor the reopen
                    // happens.
                    sourceTranslation.element?.let {
                        routerFragment.showDownloadDialog(
                            it,
                            translation,
                            LanguageChangeRunnable(routerFragment, article, translation)
                        )
                    }
                } else {
                    routerFragment.openArticle(null, article, translation, routerFragment.currentMode)
                }
            } else {
                (currentFragment as TranslationCallback).onTranslationSelected(translation)
                // This branch covers a null article or a fragment that is not a FlowFragment. The
                // translation is applied first, and the ARTICLE_DETAILS check only decides whether
                // a download dialog with no follow-up action appears afterwards.
                if (routerFragment.currentMode == ArticleViewMode.TextView
                    && controller.requiresDownload(
                        sourceTranslation.element,
                        translation,
                        TranslationScreen.ARTICLE_DETAILS
                    )
                ) {
                    sourceTranslation.element?.let {
                        routerFragment.showDownloadDialog(it, translation, null)
                    }
                }
            }
        }
    }
}
