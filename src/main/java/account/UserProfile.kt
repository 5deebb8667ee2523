package account

/**
 * The user's standing with the service as the app keeps it: whether the account is active and
 * whether it has a running subscription.
 */
data class UserProfile(private val active: Boolean = false, val hasSubscription: Boolean = false) {
    fun isActive(): Boolean = active
}
