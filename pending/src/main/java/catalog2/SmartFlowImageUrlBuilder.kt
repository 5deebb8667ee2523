/*
 * Builds a PNG image URL for one interest by joining the session's image base URL, the interest's
 * imageId and the width.
 */
package catalog2

import session.UserSession

class SmartFlowImageUrlBuilder(
    private val interest: Interest,
    private val width: Int
) : Function1<UserSession, String> {
    override fun invoke(smartFlowConfig: UserSession): String {
        return "${smartFlowConfig.imageBaseUrl}${interest.imageId}?encoding=png&width=$width"
    }
}
