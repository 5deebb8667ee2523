package com.evsanor.pressreader.android.flow.base

import androidx.lifecycle.ViewModel
import app.di2.AppComponent2
import translation.Translations
import java.util.Locale

/**
 * State of one article flow screen that outlives its view: the filter selection (chosen feed
 * items and the language the flow is limited to).
 */
class FlowViewModel : ViewModel() {

    val selection = Selection()

    /** The languages the articles of the flow can be translated into (client configuration). */
    fun translationOptions(): List<Translations.Language> =
        AppComponent2.get().appConfiguration.translationConfig.languages.map {
            Translations.Language(it, Locale(it).displayName, null)
        }

    class Selection {
        val items = LinkedHashSet<String>()
        var language: String? = null
            private set

        fun clearItems() {
            items.clear()
        }

        fun setLanguage(language: String?) {
            this.language = language
        }
    }
}
