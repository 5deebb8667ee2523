package imaging

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

/**
 * Cancels image loads that views or targets no longer need, so a recycled view does not get the
 * picture of the item it showed before.
 */
object ImageRequests {

    /** Cancels the load into [view] and clears what it shows; a null view is ignored. */
    @JvmStatic
    fun clearView(context: Context, view: View?) {
        if (view == null || !canLoad(context)) return
        Glide.with(context).clear(view)
    }

    /** Cancels the load into [target]; a null target is ignored. */
    @JvmStatic
    fun clearTarget(context: Context, target: Target<*>?) {
        if (target == null || !canLoad(context)) return
        Glide.with(context).clear(target)
    }

    // Glide refuses destroyed activities; their loads are gone anyway.
    private fun canLoad(context: Context): Boolean {
        val activity = context as? android.app.Activity ?: return true
        return !activity.isDestroyed
    }
}
