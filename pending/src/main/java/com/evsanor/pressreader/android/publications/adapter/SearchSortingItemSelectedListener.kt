/*
 * On a spinner pick, stores the position in an IntRef of the kind SearchSortingDropDownAdapter
 * reads for highlighting, and hands the entry's sorting to the repository of the articles
 * adapter's view model.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class SearchSortingItemSelectedListener(
			val adapter: SearchSortingDropDownAdapter,
			val selectedPosition: Ref.IntRef,
			val articlesAdapter: SearchResultsArticlesAdapter) :
			AdapterView.OnItemSelectedListener {

			override fun onItemSelected(
				parent: AdapterView<*>?, view: View,
				position: Int, id: Long
			) {
				adapter.getItem(position)?.sorting?.also {
					selectedPosition.element = position
					// The call is dropped silently if the view model reference has been cleared.
					articlesAdapter.viewModelRef.get()?.searchRepository?.setSortOrderAndRestoreSearch(it)
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {
				// Nothing to do
			}
		}
