package events

/**
 * An app-level change posted on the event bus: the app came to the foreground or went to the
 * background. AppInitializer schedules the library sync on each.
 */
sealed class AppEvent {
    object Foreground : AppEvent()
    object Background : AppEvent()
}
