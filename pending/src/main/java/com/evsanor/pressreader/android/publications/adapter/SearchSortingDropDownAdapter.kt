/*
 * Drop-down adapter for search sort options. It colours the entry at the shared selected position
 * with a given text colour and paints every row with one background colour.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evsanor.globe2go.android.R
import kotlin.jvm.internal.Ref

class SearchSortingDropDownAdapter(
			list: MutableList<SearchResultsArticlesAdapter.SortOption>,
			val selectedPosition: Ref.IntRef,
			val selectedTextColor: Int,
			val backgroundColor: Int,
			context: Context) : ArrayAdapter<SearchResultsArticlesAdapter.SortOption>(
			context, R.layout.sorting_spinner_item, list
		) {

			override fun getDropDownView(
				position: Int,
				convertView: View?,
				parent: ViewGroup
			): View {
				val view = super.getDropDownView(position, convertView, parent)
				val tv = view.findViewById<TextView>(android.R.id.text1)
				// The TextView's original colours are saved in its tag on first use. A recycled
				// row that was once highlighted can then be restored to those colours.
				if (tv.tag == null) {
					tv.tag = tv.textColors
				}
				if (position == selectedPosition.element) {
					tv.setTextColor(selectedTextColor)
				} else {
					tv.setTextColor(tv.tag as ColorStateList)
				}
				// The background is set on every call, for selected and unselected rows alike.
				tv.setBackgroundColor(backgroundColor)
				return view
			}
		}
