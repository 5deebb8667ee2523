package app.reading.ui

import android.view.View
import app.analytics.AnalyticsTracker2
import app.translation.ArticleToolsHost
import app.translation.TranslationPlace
import app.translation.source.TranslationSource
import com.evsanor.globe2go.android.R
import m.d_2

class TranslationBadgeClickListener(private val ralraRoFragment: RalraRoFragment, private val translationSourceTranslation: TranslationSource.Translation) : View.OnClickListener {

    override fun onClick(v: View) {
        // A new host is built on every click, so no popup state carries over between clicks.
        val toolsHost = ArticleToolsHost(d_2(ralraRoFragment.context, R.style.Theme_Pressreader))
        // Results come back through TranslationPopupListener to the same fragment. The offered
        // options are read from the view model at click time.
        toolsHost.bind(
            ralraRoFragment.articleViewModel.translationOptions(),
            translationSourceTranslation,
            TranslationPlace.TEXT_VIEW,
            AnalyticsTracker2.Source.DOWNLOADED_ISSUE,
            true,
            RalraRoFragment.TranslationPopupListener(ralraRoFragment)
        )
        // The popup is anchored to the fragment's translation badge.
        toolsHost.show(ralraRoFragment.translationBadgeView)
    }
}
