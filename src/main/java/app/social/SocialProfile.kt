package app.social

/** A user's profile with a social system, as social/profiles/{cid}/{pid} answers it. */
data class SocialProfile(
    val id: String?,
    val name: String?,
    val photoUrl: String?,
) {
    /** The publication (cid) the profile was asked for. */
    var cid: String? = null
}
