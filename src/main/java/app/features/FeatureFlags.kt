package app.features

/**
 * Switches of this build that are not part of the remote configuration.
 */
object FeatureFlags {

    /** When true the app never asks for the notification permission. */
    @JvmStatic
    var disableNotificationsRequest: Boolean = false
}
