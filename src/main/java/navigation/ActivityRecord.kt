package navigation

import android.content.Intent
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * An activity that shows screens in routers: its root router holds the main screens, getRouter
 * the one screens are opened in now. Results of screens come back through onFragmentResult.
 */
interface ActivityRecord {
    fun getRootRouter(): RouterFragment

    fun getRouter(): RouterFragment

    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** Where dialog screens open. */
    fun dialogRouter(): RouterFragment? = getRouter()
}
