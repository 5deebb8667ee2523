/*
 * Wires a details row to a PublicationDetailsViewModel. A header binds either the favourite
 * checkbox or the title to LiveData observed under the given owner. releaseHeader later removes
 * those observers, telling which kind of row it is by the view id it contains.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.catalog.books.PublicationDetailsViewModel
import com.evsanor.globe2go.android.R

/** A row of a publication's details: a header (favourite toggle, title) or an issue cell. */
class PublicationDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindServiceSelection(viewModel: PublicationDetailsViewModel, owner: LifecycleOwner) {
        val toggle = itemView.findViewById<CheckBox>(R.id.publication_details_favorite)
        // The checkbox is disabled while a favourite change is being sent, so taps cannot overlap.
        viewModel.favorite.observe(owner) { toggle.isChecked = it.isFavorite; toggle.isEnabled = !it.isUpdating }
        toggle.setOnClickListener { viewModel.toggleFavorite() }
    }

    fun bindAutoDownload(viewModel: PublicationDetailsViewModel, owner: LifecycleOwner) {
        val title = itemView.findViewById<TextView>(R.id.publication_details_title)
        viewModel.currentNewspaper.observe(owner) { title.text = it.title }
    }

    /** Drops a header's observers; false for rows that are no header. */
    fun releaseHeader(viewModel: PublicationDetailsViewModel, owner: LifecycleOwner): Boolean = when {
        // The favourite id is checked first, so a row holding both views only drops the favourite
        // observers.
        itemView.findViewById<View>(R.id.publication_details_favorite) != null -> true.also { viewModel.favorite.removeObservers(owner) }
        itemView.findViewById<View>(R.id.publication_details_title) != null -> true.also { viewModel.currentNewspaper.removeObservers(owner) }
        else -> false
    }
}
