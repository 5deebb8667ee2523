package listeners

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.newspaperview.BaseRenderView

/**
 * Records the reading map of the reader whenever its page view settles on a new viewport.
 */
class ReadingMapChangeListener(private val view: NewspaperView) : BaseRenderView.ReadingMapListener {
    override fun onViewportChanged(view: BaseRenderView) {
        if (!this.view.isFinishing && this.view.readingMap != null) {
            this.view.saveReadingMap()
        }
    }
}
