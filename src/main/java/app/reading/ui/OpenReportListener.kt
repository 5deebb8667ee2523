package app.reading.ui

import android.view.View
import translation.Translations

/**
 * Click on the translation badge once a translation is shown: opens the translation tools for
 * that language, where the translation can be reported.
 */
class OpenReportListener(
    private val fragment: RalraRoFragment,
    private val language: Translations.Language
) : View.OnClickListener {

    override fun onClick(v: View) {
        TranslationBadgeClickListener(fragment, language).onClick(v)
    }
}
