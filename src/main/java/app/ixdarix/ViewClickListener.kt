/*
 * Serves as one click listener for two views chosen by kind, casting target and payload to that
 * kind's types; mismatched objects throw ClassCastException on click.
 */
package app.ixdarix

import android.view.View
import app.article.model.Tag
import app.ralraro.ui.InterestsCarouselViewHolder
import com.evsanor.pressreader.android.mylibrary.FilterHost
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

class ViewClickListener(
    private val target: Any,
    private val payload: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val filterHost = target as FilterHost
                val filterOption = payload as FilterOption
                // Kind 0 marks the view pressed and passes the option's item to the filter holder,
                // if one is set.
                view.isPressed = true
                filterHost.holder?.onItemSelected(filterOption.item)
            }
            else -> {
                // Any other kind wraps the tag in a HomeFeedSection for the carousel's listener;
                // without a listener the click is ignored.
                val carouselHolder = target as InterestsCarouselViewHolder
                val tag = payload as Tag
                carouselHolder.listener?.handleSectionClick(HomeFeedSection(tag))
            }
        }
    }
}
