/*
 * Applies the translation picked in the dialog to the article view model and reloads the article.
 * It may then offer a download dialog.
 */
package app.reading.ui

import app.analytics.AnalyticsTracker2
import app.di2.AppComponent2
import app.dialogs.TranslationDialog
import app.dialogs.download.TranslationDownloadDialog
import app.translation.TranslationPlace
import app.translation.source.TranslationSource

class TranslationChoiceListener(private val ralraRoFragment: RalraRoFragment,private val translation: TranslationSource.Translation) : TranslationDialog.Listener {

    override fun onTranslationSelected(item: TranslationSource.Translation?) {
        val viewModel = ralraRoFragment.articleViewModel
        // A null selection throws NullPointerException here.
        val translate = item!!
        // Picking a different translation clears translationConfirmed. Picking the current one
        // again leaves it unchanged.
        if (viewModel.selectedTranslation() != translate) {
            viewModel.translationConfirmed = false
        }
        viewModel.setLanguage(translate.language)
        ralraRoFragment.reloadArticle(com.appsflyer.g_2(ralraRoFragment, 1))
        // The prompt compares the translation given at construction with the new pick for the text
        // view. When shown, the dialog gets both and a callback bound to the same fragment.
        if (AppComponent2.getInstance().translationService.downloadPrompt.shouldShow(translation, translate, TranslationPlace.TEXT_VIEW)) {
            val context = ralraRoFragment.requireContext()
            val callback = TranslationDownloadCallback(ralraRoFragment)
            TranslationDownloadDialog().show(context, TranslationDownloadDialog.Params(translation, translate), AnalyticsTracker2.Source.DOWNLOADED_ISSUE, callback)
        }
    }
}
