package session

import io.reactivex.subjects.BehaviorSubject

/**
 * Session settings of the current service, read from its client configuration: the image server
 * that page, masthead and cover image ids are appended to, the radio URL and analytics timing.
 * The current one is published through [getSubject].
 */
class UserSession {

    @JvmField
    var pageViewDebounceTimeout = 0

    /** The image server's download URL. */
    @JvmField
    var baseUrl: String? = null

    @JvmField
    var radioUrl: String? = null

    @JvmField
    var profile: Any? = null

    /** The user of the current service. */
    val userId: String?
        get() = app.di2.AppComponent2.get().serviceManager.getCurrentService()?.getUserId()

    companion object {

        private val subject: BehaviorSubject<UserSession> = BehaviorSubject.create()

        @JvmStatic
        fun getSubject(): BehaviorSubject<UserSession> = subject
    }
}
