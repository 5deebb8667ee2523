/*
 * Routes a click to one of three handlers chosen by an integer action code. Each handler casts
 * target to the type that code expects.
 */
package com.evsanor.pressreader.android.newspaperview

import activity.ActivityProvider
import android.view.View
import app.collections.CollectionFragment
import com.evsanor.pressreader.android.pageslider.PageSliderView
import app.reader.toolbar.ToolbarButton
import app.ui.Resource

/**
 * Code 0 needs a PageViewToolbar, code 1 a CollectionFragment, and any other value a
 * PageSliderView. A mismatched target throws ClassCastException when the view is clicked.
 */
class OnClickDispatcher(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> (target as PageViewToolbar).postOnBackground(
                ToolbarButton.ToolbarItem.Radio, null
            )
            1 -> {
                val collectionFragment = target as CollectionFragment
                CollectionFragment.Companion
                val catalogViewModel = collectionFragment.viewModel
                // The profile state goes back to idle before fetchProfileId runs, so the previous
                // result is cleared before the new fetch starts.
                catalogViewModel.profileState.value = Resource.IdleState()
                catalogViewModel.fetchProfileId()
            }
            else -> ActivityProvider.getActivity((target as PageSliderView).context).onBackPressed()
        }
    }
}
