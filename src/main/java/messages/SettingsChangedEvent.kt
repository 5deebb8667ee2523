package messages

/**
 * Posted on the event bus when the app settings change (for example after the remote
 * configuration or the user's settings were updated).
 */
class SettingsChangedEvent
