/*
 * Holds a listener that decides which publications are selected, receives choices and renders
 * thumbnails, since SelectionListener extends ThumbnailRenderer.
 */
package app.onboarding

import com.evsanor.pressreader.android.onboarding.PublicationCell
import app.ui.IssueMetadata

open class PublicationSelector {

    var listener: SelectionListener? = null
    var thumbnailLoader = NewspaperThumbnailLoader()

    fun updateSelection(cell: PublicationCell, publication: IssueMetadata) {
        // With no listener, every cell is shown unselected.
        cell.setSelected(this.listener?.isSelected(publication) ?: false)
    }

    open fun bindCell(cell: PublicationCell, publication: IssueMetadata) {
        throw NullPointerException()
    }

    interface SelectionListener : NewspaperThumbnailLoader.ThumbnailRenderer {
        fun isSelected(publication: IssueMetadata): Boolean
        fun onPublicationChosen(publication: IssueMetadata)
    }
}
