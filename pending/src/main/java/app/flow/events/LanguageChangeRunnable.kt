/*
 * Reopens the article in the chosen translation through the router fragment. The router's view
 * mode is read when run() executes, not when the runnable is built.
 */
package app.flow.events

import app.article.model.Article
import app.translation.model.TranslationModel
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class LanguageChangeRunnable(
    private val routerFragment: FlowRouterFragment,
    private val article: Article?,
    private val translation: TranslationModel.Translation,
) : Runnable {

    override fun run() {
        routerFragment.openArticle(
            null,
            article,
            translation,
            routerFragment.currentMode
        )
    }
}
