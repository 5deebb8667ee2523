package app.accounts.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import wh.BaseFragment2

/**
 * The home's Accounts tab: the accounts menu in a router of its own, where the account screens it
 * opens show too. It is the menu's Host, two fragment levels above it, and keeps the service the
 * menu selects.
 */
class AccountsTabFragment : BaseFragment2(), AccountsMenuFragment.Host {

    private var containerId = View.generateViewId()

    private var currentService: Service? = null

    private val router: RouterFragment?
        get() = childFragmentManager.findFragmentByTag(TAG_ROUTER) as? RouterFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, containerId) ?: containerId
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun getCurrentService(): Service? = currentService

    override fun setCurrentService(service: Service) {
        currentService = service
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = containerId }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (router == null) {
            val router = RouterFragment()
            childFragmentManager.beginTransaction().add(containerId, router, TAG_ROUTER).commitNow()
            router.navigate(AccountsMenuFragment())
        }
        // The menu stays: Back from it goes on to the activity.
        router?.keepsLastScreen = true
    }

    /** Back goes back within the tab first. */
    override fun handleBack(): Boolean = router?.handleBack() ?: false

    private companion object {
        const val TAG_ROUTER = "accounts_router"
        const val KEY_CONTAINER_ID = "accounts_container_id"
    }
}
