/*
 * Header holder that offers three fixed sort options, with labels taken from string resources.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import com.evsanor.globe2go.android.R
import repository.PublicationRepository

class SortingHeaderHolder(view: View) : CatalogItemAdapter.ItemViewHolder(view) {

			/**
			 * Labels are resolved once, from the view's context, when the holder is created.
			 */
			val sortOptions: List<SortOption> = view.let {
				listOf(
					SortOption(
						PublicationRepository.SearchSorting.Relevance,
						it.context.getString(R.string.most_relevant)
					),
					SortOption(
						PublicationRepository.SearchSorting.Alphabet,
						it.context.getString(R.string.sort_alphabet)
					),
					SortOption(
						PublicationRepository.SearchSorting.PublishingDate,
						it.context.getString(R.string.most_recently_published)
					)
				)
			}

			class SortOption(val sorting: PublicationRepository.SearchSorting, val description: String) {
				/**
				 * Returns only the label, so any widget that renders items through toString shows
				 * the description.
				 */
				override fun toString(): String {
					return description
				}
			}
		}
