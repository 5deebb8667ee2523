/*
 * Renders the article sorting dropdown rows: the row at the shared selected position gets the
 * highlight text color, and every other row gets back its saved default colors.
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

class ArticlesSortingDropDownAdapter(
			val selectedPosition: Ref.IntRef,
			val selectedTextColor: Int,
			val backgroundColor: Int,
			context: Context,
			list: MutableList<SortingHeaderHolder.SortOption>) : ArrayAdapter<SortingHeaderHolder.SortOption>(
			context, R.layout.sorting_spinner_item, list
		) {

			override fun getDropDownView(
				position: Int,
				convertView: View?,
				parent: ViewGroup
			): View {
				// The base adapter inflates or reuses the row and fills android.R.id.text1 with
				// the item's text, so only colors are changed here.
				val view = super.getDropDownView(position, convertView, parent)
				val tv = view.findViewById<TextView>(android.R.id.text1)
				// The default colors are saved only on a freshly inflated row. A reused row may
				// still carry the highlight color, so it restores from this tag instead of its
				// current colors.
				if (convertView == null) tv.tag = tv.textColors
				// The shared position is written by the selection listener, so the highlight
				// follows the latest pick.
				if (position == selectedPosition.element) {
					tv.setTextColor(selectedTextColor)
				} else {
					(tv.tag as? ColorStateList)?.let { tv.setTextColor(it) }
				}
				// Applied to every row, selected or not.
				tv.setBackgroundColor(backgroundColor)
				return view
			}
		}
