package app.translation

/**
 * Posted on the event bus when the user changes the auto-translation settings (target language
 * or the screens it applies to).
 */
class AutoTranslationEvent
