/*
 * Lists interests as tappable text cells in the carousel, and diffs list updates with the carousel
 * holder's shared callback. Each bound cell shows the interest's name. On click, it gives
 * ViewClickListener the carousel holder, a Tag built from the interest, and the number 1.
 */
package app.ralraro.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Tag
import app.ixdarix.ViewClickListener
import com.evsanor.globe2go.android.R
import catalog2.Interest

class InterestsAdapter(
    val carousel: InterestsCarouselViewHolder
) : ListAdapter<Interest, RecyclerView.ViewHolder>(
    InterestsCarouselViewHolder.interestDiffCallback
) {

    /**
     * Every view type inflates the same interest cell layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.article_homefeed_section_interest_cell, parent, false)
        return InterestViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The tag is rebuilt on each bind from the interest's id and name, with a fixed 0.0 as its
        // third value.
        val presentedItem = Tag(item.id, item.name, 0.0)

        holder.itemView.findViewById<TextView>(R.id.homefeed_interest_cell_text).apply {
            text = item.name
            // The click listener is replaced on every bind, so a recycled cell never keeps the
            // previous interest's tag.
            setOnClickListener(ViewClickListener(carousel, presentedItem, 1))
        }
    }

    class InterestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
