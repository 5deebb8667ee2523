/*
 * Reacts to a spinner pick by storing the picked position in a shared IntRef and handing that
 * entry's sorting to the search view model's repository, which is reached through a weak
 * reference.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import search.SearchViewModel

class ArticlesSortingItemSelectedListener(
			val sortingAdapter: ArticlesSortingDropDownAdapter,
			val selectedPosition: Ref.IntRef,
			val searchPresenterRef: WeakReference<SearchViewModel>) :
			AdapterView.OnItemSelectedListener {

			override fun onItemSelected(
				parent: AdapterView<*>?, view: View, position: Int,
				id: Long
			) {
				// If the item or its sorting is null, nothing changes, including the stored
				// position.
				sortingAdapter.getItem(position)?.sorting?.also {
					selectedPosition.element = position
					searchPresenterRef.get()?.searchRepository?.setSorting(it)
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {
				// Nothing to do
			}
		}
