package app.reading.ui

import app.dialogs.ArticleOptionsDialog
import translation.Translations

/**
 * Language chosen in the text view's options dialog: the original language shows the issue as
 * printed, any other one loads the translation. The feed is reloaded either way.
 */
class LanguageOptionListener(
    private val fragment: RalraRoFragment,
    private val original: Translations.Language
) : ArticleOptionsDialog.Listener {

    override fun onLanguageSelected(language: Translations.Language) {
        fragment.setTranslationLanguage(if (language.code == original.code) null else language.code)
    }
}
