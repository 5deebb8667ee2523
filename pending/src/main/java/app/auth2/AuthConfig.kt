/*
 * Holds one settable shared filter handler and two holders that describe a custom-tabs auth
 * request for an account. The builder adds header and query maps that the request lacks.
 */
package app.auth2

import authcore.AuthAccount
import com.auth0.android.provider.CustomTabsOptions

object AuthConfig {
    val TAG = AuthConfig::class.simpleName
    var filterHandler: FilterHandler? = null

    class TabsRequest(val account: AuthAccount) {
        var token: String? = null
        var scheme: String = "https"
        var tabsOptions: CustomTabsOptions = CustomTabsOptions.newBuilder().build()
    }

    class TabsRequestBuilder(val account: AuthAccount) {
        /**
         * LinkedHashMap keeps entries in the order they were added.
         */
        val headers = LinkedHashMap<String, String>()
        val query = LinkedHashMap<String, String>()

        var token: String? = null
        var scheme: String = "https"
        var tabsOptions: CustomTabsOptions = CustomTabsOptions.newBuilder().build()
    }
}
