package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.globe2go.android.R

/** A publication's details screen: its issues, below the headers, in one list. */
class PublicationDetailsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val itemsRecycler: RecyclerView get() = findViewById(R.id.publication_details_items)
}
