package app.article.popup;

import org.jetbrains.annotations.NotNull;

import translation.TranslationCall;

/**
 * Takes the chosen translation request and supplies getTranslatedLanguageIso.
 */
public interface TranslationCallback {
    void onTranslationSelected(@NotNull TranslationCall.Request request);
    String getTranslatedLanguageIso();
}
