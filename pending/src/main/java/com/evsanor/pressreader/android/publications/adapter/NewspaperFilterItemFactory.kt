/*
 * Builds FilteredNewspaperItem cells for one filter option, passing the same title, size and
 * filter to the CatalogCellAdapter base and to every item it creates.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import app.localstore.ui.CatalogCellAdapter
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import disposables.DisposableGroup
import thumbnails.BaseThumbnailItem

class NewspaperFilterItemFactory(
			val title: String,
			val size: Point,
			val filter: NewspaperFilter.NewspaperFilterOption,
			disposable: DisposableGroup) : CatalogCellAdapter(
			title, size, true, disposable, filter
		) {

			override fun createItem(
				newspaper: CatalogItem
			): BaseThumbnailItem {
				// size.x and size.y become the image width and height; the two flags are values
				// inherited from the base.
				return FilteredNewspaperItem(newspaper, title, filter, disposable, size.x, size.y, centralizeCircle, hasPlacementForFabButton)
			}
		}
