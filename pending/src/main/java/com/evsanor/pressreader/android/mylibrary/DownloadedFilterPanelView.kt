/*
 * Inflates a filter panel layout and shows a MyLibraryFilterAdapter in its recycler view as a
 * vertical list. The constructor creates the adapter, gives it an ExternalLinkPrompt built on this
 * view and installs it. setIsPopup reaches that same adapter through the recycler view, so it only
 * works after construction.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ixdarix.ExternalLinkPrompt
import com.evsanor.globe2go.android.R

class DownloadedFilterPanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var filterAdapter: MyLibraryFilterAdapter

    /**
     * Casts whatever adapter the recycler view holds at call time, so installing an adapter of
     * another type would make this throw ClassCastException.
     */
    fun setIsPopup(isPopup: Boolean) {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        (recyclerView.adapter as MyLibraryFilterAdapter).popup = isPopup
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_filter_panel_view, this)
        filterAdapter = MyLibraryFilterAdapter(context)
        filterAdapter.prompt = ExternalLinkPrompt(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = filterAdapter
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
