/*
 * Type 0 asks the target item's article map to request page sets; any other type calls the target
 * callback with true.
 */
package app.api

import app.library3.MyLibraryItem

class DeferredRunnable(val target: Any?, val type: Int) : xp.a_2 {
    override fun run() {
        when (type) {
            0 -> (target as MyLibraryItem?)?.articleMap?.requestPageSets()
            else -> (target as (Boolean) -> Unit)(true)
        }
    }

}
