package com.evsanor.pressreader.android.mylibrary

/**
 * A My Library filter panel: the listener it reports the chosen filter value to, if any.
 */
interface FilterHost {
    val holder: Listener?

    interface Listener {
        fun onItemSelected(item: Any?)
    }
}
