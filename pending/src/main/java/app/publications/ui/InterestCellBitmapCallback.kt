/*
 * Sets a loaded bitmap on an interest cell only while the cell's tag still equals the one captured
 * when the request started; otherwise the bitmap is dropped.
 */
package app.publications.ui

import android.graphics.Bitmap
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

class InterestCellBitmapCallback(
    private val cell: SearchResultsInterestCell,
    private val expectedTag: Int
) : (Bitmap) -> Unit {

    override fun invoke(image: Bitmap) {
        if (cell.tag == expectedTag) {
            cell.setBitmap(image)
        }
    }
}
