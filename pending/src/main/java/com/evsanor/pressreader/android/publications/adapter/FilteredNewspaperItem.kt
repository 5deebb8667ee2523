/*
 * Thumbnail item for a catalog newspaper shown under a filter option. Its constructor forwards
 * everything to BaseThumbnailItem with one flag fixed to false, and each bind marks the app-wide
 * catalog state as changed.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import disposables.DisposableGroup
import thumbnails.BaseThumbnailItem

class FilteredNewspaperItem(
    newspaper: CatalogItem,
    title: String,
    filter: NewspaperFilter.NewspaperFilterOption?,
    disposable: DisposableGroup,
    imageWidth: Int,
    imageHeight: Int,
    centralizeCircle: Boolean,
    hasPlacementForFabButton: Boolean
) : BaseThumbnailItem(
    newspaper,
    disposable,
    title,
    imageWidth,
    imageHeight,
    centralizeCircle,
    false,
    hasPlacementForFabButton,
    filter
) {
    override fun bind(context: Context, view: View, disposed: Boolean) {
        super.bind(context, view, disposed)
        // This runs after the base bind, and on every bind call rather than only the first.
        AppComponent2.get().catalogState.setChanged(true)
    }
}
