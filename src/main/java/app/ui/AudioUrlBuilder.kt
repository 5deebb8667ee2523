package app.ui

import java.util.Locale

object AudioUrlBuilder {
    @JvmStatic
    fun buildAudioUrl(baseAudioUrl: String, articleId: String, languageISO: String): String {
        val country = Locale.getDefault().country
        // The country suffix is only used when such a locale is available on the device
        val isLocale = Locale.getAvailableLocales().any { it.toString() == "${languageISO}_${country}" }
        val hasLocaleAudio = if (isLocale) "${languageISO}-${country}" else languageISO
        // baseAudioUrl needs its own trailing separator. With base "B/", id "42", "en" and country
        // "US": "B/42$_en-US.mp3" if en_US exists, else "B/42$_en.mp3".
        return "${baseAudioUrl}$articleId\$_$hasLocaleAudio.mp3"
    }
}
