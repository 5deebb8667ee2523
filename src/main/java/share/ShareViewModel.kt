package share

import account.store.AccountManager
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.config2.GeneralInfo
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * The model of the share screen: who shares (the current service's user, via the account manager)
 * and what the share links carry (the app's name from GeneralInfo); shares are reported to
 * analytics.
 */
class ShareViewModel(
    val accountManager: AccountManager,
    val serviceManager: ServiceManager,
    val generalInfo: GeneralInfo,
    val analytics: AnalyticsTracker
) : ViewModel() {

    /** The name a share is signed with: the user's full name, else the app's name. */
    fun senderName(): String? = serviceManager.currentService?.fullName ?: generalInfo.name
}
