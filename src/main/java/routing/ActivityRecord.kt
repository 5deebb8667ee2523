package routing

import android.content.Intent
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * An activity that shows its screens in one router of its own (the book reader): the root
 * router, the one screens open in now, and the results of activities its screens started.
 */
interface ActivityRecord {
    fun getRootRouter(): RouterFragment?

    fun getCurrentRouter(): RouterFragment?

    fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
