package app.article.popup;

import org.jetbrains.annotations.NotNull;

import translation.Translations;

/**
 * Takes the chosen translation language and supplies getTranslatedLanguageIso.
 */
public interface TranslationCallback {
    void setTranslationData(@NotNull Translations.Language translationData);
    String getTranslatedLanguageIso();
}
