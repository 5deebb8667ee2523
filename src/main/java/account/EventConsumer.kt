package account

import app.library3.MyLibraryItem
import app.reader.toolbar.ItemState
import com.evsanor.pressreader.android.NewspaperView
import app.newspaper.actions.ViewUpdateRunnable
import io.reactivex.functions.Consumer

/**
 * Kinds 0 to 6 pass value to target as a function. Other kinds handle ItemState events for a
 * NewspaperView.
 */
class EventConsumer(val target: Any, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(value)
            1 -> (target as (Any?) -> Unit).invoke(value)
            2 -> (target as (Any?) -> Unit).invoke(value)
            3 -> (target as (Any?) -> Unit).invoke(value)
            4 -> (target as (Any?) -> Unit).invoke(value)
            5 -> (target as (Any?) -> Unit).invoke(value)
            6 -> (target as (Any?) -> Unit).invoke(value)
            else -> {
                val newspaperView = target as NewspaperView
                val event = value as ItemState
                // Only events for the item that is currently shown are handled.
                if (!newspaperView.isFinishing && (event.item as MyLibraryItem).itemId == newspaperView.issue?.itemId && newspaperView.renderView != null) {
                    // Unlisted codes are ignored. Code 8 reloads in place, while the other listed
                    // codes post their UI work through runOnUiThread: 4 and 2048 (thumbnails or
                    // small pages arrived) reload the page slider's pictures.
                    when (event.state) {
                        8 -> newspaperView.loadLayout(true)
                        16, 128 -> newspaperView.runOnUiThread(ViewUpdateRunnable(newspaperView, event, 0))
                        4, 2048 -> newspaperView.runOnUiThread { newspaperView.pageSlider?.refreshPages() }
                    }
                }
            }
        }
    }
}
