package reader

import com.evsanor.pressreader.android.NewspaperView

/**
 * The page sets of the reader's issue are loaded: the bookmark icon follows them.
 */
class LayoutLoadCallback(private val view: NewspaperView) : Runnable {
    override fun run() {
        if (!view.isFinishing) {
            view.updateToolbarIcons()
        }
    }
}
