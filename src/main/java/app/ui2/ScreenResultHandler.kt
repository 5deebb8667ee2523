package app.ui2

import android.content.Intent
import wh.BaseFragment2

/**
 * A screen that takes the results of the screens it opens: when one of them closes with a result,
 * the router hands it here (BaseFragment2.finishWithTargetController). controller is the closing
 * screen (its requestCode says which request it answers). True when the result was handled.
 */
interface ScreenResultHandler {
    fun onControllerResult(controller: BaseFragment2, resultCode: Int, data: Intent?): Boolean
}
