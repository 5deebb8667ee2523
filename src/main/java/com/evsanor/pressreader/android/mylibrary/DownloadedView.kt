/*
 * Inflates the expanded downloads layout and sets up its recycler view as a grid, with spacing
 * between items taken from keyline_1. The column count is read from an integer resource before the
 * grid manager is built. setMode reuses that count when switching back to Grid, and List swaps in
 * a vertical LinearLayoutManager. A missing recycler view leaves the layout without a manager, and
 * setMode does nothing in that case.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.globe2go.android.R
import decorations.SpacingItemDecoration
import app.library.LibraryViewMode

open class DownloadedView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Null when the inflated layout has no downloads_recycler_view. Every use here checks for null
     * first.
     */
    var recyclerView: RecyclerView?
    var columnCount = 0

    private fun setMode(mode: LibraryViewMode) {
        // Returns without effect when no recycler view was found.
        val recyclerView = recyclerView ?: return
        when (mode) {
            LibraryViewMode.List -> recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context,
            )
            // Uses the columnCount read in init, so Grid always has the resource's column count.
            LibraryViewMode.Grid -> recyclerView.layoutManager = GridLayoutManager(recyclerView.context, columnCount)
            else -> Unit

        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)
        val typedValue = TypedValue()
        // Resolving references leaves the raw integer in TypedValue.data. For example, a resource
        // value of 3 gives a three-column grid.
        resources.getValue(R.integer.download_expanded_view_cols, typedValue, true)
        columnCount = typedValue.data
        val gridLayoutManager = GridLayoutManager(context, columnCount)
        findViewById<View>(R.id.downloads_placeholder)
        recyclerView = findViewById(R.id.downloads_recycler_view)
        val recyclerView = recyclerView
        if (recyclerView != null) {
            recyclerView.layoutManager = gridLayoutManager
            // The decoration is added only once, here. setMode replaces the layout manager but
            // keeps this spacing.
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    recyclerView.resources.getDimension(R.dimen.keyline_1).toInt()
                )
            )
        }
    }
}
