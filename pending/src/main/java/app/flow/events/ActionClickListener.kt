package app.flow.events

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import articles.ArticleDetailsFragment
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.search.SearchView
import app.library.books.AppComponent
import display.DisplayUtils
import menu.MenuAdapter
import menu.MenuItem
import popup.MenuPopup
import playback.ChoiceSelectionListener
import playback.RadioFragment
import app.reader.toolbar.ToolbarButton

/**
 * kind picks the cast of target; values above 5 treat it as a MenuItem.
 */
class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = target as FlowFragment
                // The popup is kept in optionsPopup so that ResultCallback can dismiss it later.
                f.optionsPopup = MenuPopup.create(f.context).apply {
                    // This converts 240 dp to pixels; at density 2.0 the offset is 480.
                    setVerticalOffset((240 * DisplayUtils.density).toInt())
                    dropDownGravity = 5
                    setAdapter(MenuAdapter(f.context, f.getMenuItems()))
                    anchorView = f.getMenuAnchor()
                    show()
                }
            }
            1 -> (target as PageViewToolbar).run {
                postOnBackground(ToolbarButton.Type.Share, findViewById(R.id.tools_share))
            }
            2 -> AppComponent.get().navigationController.navigateHome((target as ArticleDetailsFragment).routerFragment, false)
            3 -> (target as PageSliderView).scrollSectionByOne(false)
            4 -> (target as RadioFragment).let {
                // Nothing is shown when the table of contents is null.
                it.viewModel.tableOfContents?.apply {
                    val menu = MenuPopup.create(v.context)
                    for (menuItem in this) {
                        // Each item's listener is tied to this popup and fragment before the
                        // adapter is built.
                        menuItem.selectionListener = ChoiceSelectionListener(menu, it)
                    }
                    val itemMenuAdapter = MenuAdapter(v.context, this).apply {
                        itemLayout = R.layout.menu_list_item_light_noicon
                        headerLayout = R.layout.menu_list_item_header_light
                    }
                    // The anchor is looked up inside the clicked view, not in the fragment's
                    // layout.
                    menu.anchorView = v.findViewById(R.id.radio_toolbar_toc)
                    menu.setAdapter(itemMenuAdapter)
                    menu.show()
                }
            }
            5 -> (target as SearchView).run {
                // The query is cleared first. Then the field either takes focus with the soft
                // keyboard or the view closes, depending on closeOnClear.
                setQuery("", true)
                if (!closeOnClear) {
                    queryInput.requestFocus()
                    val imm = context.getSystemService(
                            Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(queryInput, 0)
                } else {
                    close()
                }
            }
            else -> (target as MenuItem).action.perform()
        }
    }
}
