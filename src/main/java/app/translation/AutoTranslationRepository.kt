package app.translation

import android.content.Context
import android.content.SharedPreferences
import translation.Translations
import java.util.Locale

/**
 * The user's auto-translation settings: the language articles are translated into and the
 * screens where that happens (flags: bit 1 the text view, bit 2 the article details). Whether
 * auto translation is currently on for a screen is kept in [sectionStates] by
 * AutoTranslationStateController.
 */
class AutoTranslationRepository(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("auto_translation", Context.MODE_PRIVATE)

    @JvmField
    val settings = Settings()

    @JvmField
    val sectionStates = HashMap<TranslationScreen, Boolean>()

    inner class Settings {
        @JvmField
        val translation = TranslationPreferences()
    }

    inner class TranslationPreferences {
        var autoTranslationFlags: Int
            get() = preferences.getInt(KEY_FLAGS, 3)
            set(value) = preferences.edit().putInt(KEY_FLAGS, value).apply()

        /** ISO code of the language articles are translated into; null when none is chosen. */
        var targetLanguage: String?
            get() = preferences.getString(KEY_TARGET, null)
            set(value) = preferences.edit().putString(KEY_TARGET, value).apply()
    }

    fun isEnabled(screen: TranslationScreen): Boolean = sectionStates[screen] == true

    /**
     * The language an article in [sourceLanguage] is translated into on [screen], or null when
     * auto translation is off there, no target is chosen, or the article already is in it.
     */
    fun getTargetLanguage(sourceLanguage: String?, screen: TranslationScreen): Translations.Language? {
        if (!isEnabled(screen)) return null
        val target = settings.translation.targetLanguage ?: return null
        if (target.equals(sourceLanguage, ignoreCase = true)) return null
        return Translations.Language(target, Locale(target).displayName, null)
    }

    /**
     * Whether switching from [source] to [target] on [screen] needs the article text again: the
     * screen translates automatically and the language really changes.
     */
    fun requiresDownload(source: Translations.Language?, target: Translations.Language, screen: TranslationScreen): Boolean =
        isEnabled(screen) && !target.code.equals(source?.code, ignoreCase = true)

    private companion object {
        const val KEY_FLAGS = "auto_translation_flags"
        const val KEY_TARGET = "auto_translation_language"
    }
}
