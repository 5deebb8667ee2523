/*
 * Runs one click by kind. Kind 0 builds and shows a FlowFragment's options popup from its menu
 * items, and 1 posts Share with the share button view to a PageViewToolbar. Kind 2 navigates home
 * from an article's router fragment, 3 scrolls the page slider by one section, and 5 clears a
 * SearchView.
 */
package app.flow.events

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import articles.ArticleDetailsFragment
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.view.SearchView
import app.di2.AppComponent2
import display.DisplayUtils
import menu.MenuAdapter
import menu.MenuItem
import popup.MenuPopup
import app.reader.toolbar.ToolbarButton

/**
 * kind picks the cast of target (0-3 and 5 as below; no caller uses 4); other values treat it as a MenuItem.
 */
class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = target as FlowFragment
                // The popup is kept on the fragment as optionsPopup, and each click replaces the
                // stored popup with a new one.
                f.optionsPopup = MenuPopup.create(f.requireContext()).apply {
                    // This converts 240 density-independent units to pixels; at density 2.0 it
                    // gives 480.
                    setVerticalOffset((240 * DisplayUtils.density).toInt())
                    setDropDownGravity(5)
                    setAdapter(MenuAdapter(f.requireContext(), f.getMenuItems()))
                    // The anchor is set before show so the popup opens attached to the fragment's
                    // menu anchor.
                    anchorView = f.getMenuAnchor()
                    show()
                }
            }
            1 -> (target as PageViewToolbar).run {
                postOnBackground(ToolbarButton.ToolbarItem.Share, findViewById(R.id.tools_share))
            }
            2 -> AppComponent2.get().navigationController.navigateHome((target as ArticleDetailsFragment).routerFragment, false)
            3 -> (target as PageSliderView).scrollSectionByOne(false)
            5 -> (target as SearchView).run {
                setQuery("", true)
                // When closeOnClear is false, the cleared field keeps focus and the soft keyboard
                // opens so typing can resume. Otherwise the search view closes.
                if (!closeOnClear) {
                    searchEditText.requestFocus()
                    val imm = context.getSystemService(
                            Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(searchEditText, 0)
                } else {
                    close()
                }
            }
            else -> (target as MenuItem).action.perform()
        }
    }
}
