package app.reading.ui

import android.view.View

/**
 * Takes the clicks on a view that covers the list while it loads, so they do not reach the rows
 * underneath.
 */
class BlockingClickListener private constructor() : View.OnClickListener {

    override fun onClick(v: View) {
    }

    companion object {
        @JvmField
        val INSTANCE = BlockingClickListener()
    }
}
