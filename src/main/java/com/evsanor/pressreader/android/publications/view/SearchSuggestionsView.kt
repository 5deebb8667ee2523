package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.SuggestionItem
import app.localstore.ui.SuggestionsAdapter
import app.publications.ui.SearchSuggestionsSpanLookup

/**
 * The suggestions of the search screen, in two columns under full-width titles. The listener
 * loads them as the view is shown and is told of the one picked.
 */
class SearchSuggestionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SuggestionListener {
        fun onSuggestionSelected(str: String, byOption: Boolean)
        fun loadSuggestions()
    }

    var listener: SuggestionListener? = null
        set(value) {
            field = value
            // A screen sets its listener once the view is shown: the suggestions load then.
            if (isAttachedToWindow) value?.loadSuggestions()
        }

    val itemsRecycler = RecyclerView(context)
    private val adapter = SuggestionsAdapter { text, byOption -> listener?.onSuggestionSelected(text, byOption) }

    init {
        itemsRecycler.layoutManager = GridLayoutManager(context, 2).also {
            it.spanSizeLookup = SearchSuggestionsSpanLookup(this)
        }
        itemsRecycler.adapter = adapter
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.loadSuggestions()
    }

    fun setSuggestions(items: List<SuggestionItem>) {
        adapter.items = items
    }
}
