/*
 * A click listener whose action code picks what a click does to the held object, cast to the type
 * that action needs. A wrong pairing throws ClassCastException on click. Codes 0 to 4 go to a
 * fragment toolbar item, a page toolbar, a collection picker, a download or back navigation. Any
 * other code shows the translation disclaimer alert.
 */
package app.flow.events

import android.view.View
import app.calendar.IssueDateViewModel
import app.collections.CollectionFragment
import app.disclaimer.TranslationDisclaimerFragment
import activity.ActivityProvider
import app.reader.toolbar.ToolbarButton.ToolbarItem
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderView

/**
 * OnClickListener shared by various views.
 * [action] selects what a click does with [view].
 */
class MultiActionClickListener(private val view: Any, private val action: Int) :
    View.OnClickListener {
    /**
     * The parameter shadows the field. this.view is the held object, while view is the clicked
     * one.
     */
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                (this.view as FlowFragment).onToolbarItemClick(ToolbarItem.Radio);
            }
            1 -> {
                (this.view as PageViewToolbar).postOnBackground(ToolbarItem.TextView, null);
            }
            // Only action 2 uses the clicked view, and a null one throws from the !! operator.
            2 -> {
                (this.view as CollectionFragment).showCollectionPicker(view!!)
            }
            3 -> {
                (this.view as IssueDateViewModel).download(0, true)
            }
            4 -> {
                // Back navigation goes to the activity that ActivityProvider finds for the
                // slider's context.
                ActivityProvider.getActivity((this.view as PageSliderView).context).onBackPressed()
            }
            else -> {
                (this.view as TranslationDisclaimerFragment).showAlertDialog(
                        this.view.getString(R.string.translation_disclaimer_title),
                        this.view.getString(R.string.translation_disclaimer)
                )
            }
        }
    }
}
