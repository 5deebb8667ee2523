package com.evsanor.pressreader.android.publications.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays the hub sections out one under the other. Sections keep their row views alive a little
 * longer offscreen so scrolling back does not rebind their thumbnails.
 */
class SectionsLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    init {
        initialPrefetchItemCount = 4
    }
}
