/*
 * Dialog click handler whose work is chosen by index: 0 runs an RxJava Action and logs, rather
 * than throws, any exception; 1 invokes a Kotlin function; any other index dismisses the dialog
 * first and then runs a Runnable.
 */
package app.auth

import android.content.DialogInterface
import app.logging.ErrorLogger
import io.reactivex.functions.Action

class DialogClickListener(
    private val mAction: Any,
    private val index: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        when(index) {
            0 -> {
                val action = mAction as Action
                try {
                    action.run()
                } catch (error: Exception) {
                    val logger = ErrorLogger
                    logger.tag("Authorization")
                    logger.log(error)
                }
            }
            1 -> (mAction as Function0<*>).invoke()
            else -> (mAction as Runnable).apply {
                di.dismiss()
            }.run()
        }
    }
}
