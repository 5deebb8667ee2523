/*
 * Builds a bottom sheet in the Pressreader theme whose content is one list: a menu row with the
 * font size heading, followed by the FontSizeItem view as a footer. The sheet opens fully
 * expanded. When it is created, its window width comes from a dimension resource and its height
 * fills the screen.
 */
package app.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ListView
import app.fontsize.FontSizeItem
import menu.MenuAdapter
import menu.MenuItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsanor.globe2go.android.R

class FontSizeBottomSheet(context: Context) :
    BottomSheetDialog(
        ContextThemeWrapper(
            context,
            R.style.Theme_Pressreader
        )
    ) {

    init {
        val items = mutableListOf<MenuItem>()
        items.add(
            MenuItem(
                1,
                0,
                context.getString(R.string.btn_font_size),
                null,
                null
            )
        )
        // The views use the dialog's own context, which wraps the themed one, so they take the
        // Pressreader style rather than the caller's theme.
        setContentView(
            ListView(this@FontSizeBottomSheet.context).apply {
                // A colour of 0 is fully transparent, so no divider lines show between the rows.
                divider = ColorDrawable(0)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Rows in order: the font size heading, then the FontSizeItem control (a footer:
                // the menu adapter draws plain rows only).
                addFooterView(FontSizeItem().createView(this@FontSizeBottomSheet.context))
                adapter = MenuAdapter(this@FontSizeBottomSheet.context, items)
            }
        )

        // Set in init so the sheet appears fully expanded instead of stopping at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A positive configured width is used as is; otherwise the sheet spans the whole width.
        val width = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
        window?.setLayout(if (width > 0) width else WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
    }
}
