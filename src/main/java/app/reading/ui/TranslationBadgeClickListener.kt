/*
 * On a click, opens the article translation tools anchored on the fragment's translation badge.
 */
package app.reading.ui

import android.view.View
import app.analytics.AnalyticsTracker2
import app.translation.ArticleToolsHost
import app.translation.TranslationScreen
import translation.Translations
import com.evsanor.globe2go.android.R
import androidx.appcompat.view.ContextThemeWrapper

class TranslationBadgeClickListener(private val ralraRoFragment: RalraRoFragment, private val translationSourceTranslation: Translations.Language) : View.OnClickListener {

    override fun onClick(v: View) {
        // A new host is built on each click, themed with the app style over the fragment's
        // context. It is bound to the view model's current translation options, the given language
        // and callbacks tied to the same fragment, then shown.
        val toolsHost = ArticleToolsHost(ContextThemeWrapper(ralraRoFragment.context, R.style.Theme_Pressreader))
        toolsHost.bind(
            ralraRoFragment.articleViewModel.translationOptions(),
            translationSourceTranslation,
            TranslationScreen.TEXT_VIEW,
            AnalyticsTracker2.FlowSource.DOWNLOADED_ISSUE,
            true,
            RalraRoFragment.RalraRoCallbacks(ralraRoFragment)
        )
        toolsHost.show(ralraRoFragment.translationBadge)
    }
}
