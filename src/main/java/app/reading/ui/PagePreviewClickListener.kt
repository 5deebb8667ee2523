package app.reading.ui

import android.view.View

/**
 * Click on the page preview of the text view: shows that page in the page view.
 */
class PagePreviewClickListener(private val fragment: RalraRoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.openPreviewedPage()
    }
}
