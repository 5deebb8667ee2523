/*
 * A flat list of SuggestionItem values is shown with one plain TextView per entry, with titles set
 * in bold. Replacing items redraws the whole list. Each bind sets the text and, for entries only,
 * a click handler that passes the text on with true for a service suggestion and false for a
 * recent query.
 */
package app.localstore.ui

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.SuggestionItem
import com.evsanor.globe2go.android.R
import display.DisplayUtils

/**
 * The search screen's suggestions: a title over each group (the service's suggestions, the
 * reader's recent queries) and an entry per text; a tap on an entry hands its text on, with
 * whether it was one of the service's suggestions.
 */
class SuggestionsAdapter(
    private val onSelected: (String, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinals serve as the view type codes: Title is 0 and Item is 1.
     */
    enum class ViewType { Title, Item }

    var items: List<SuggestionItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        SuggestionItem.SuggestionsTitle, SuggestionItem.RecentTitle -> ViewType.Title.ordinal
        else -> ViewType.Item.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        val padding = (12 * DisplayUtils.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        // Bold is set once, when the view is created; because titles and entries use different
        // view types, a bold view is never recycled for an entry.
        if (viewType == ViewType.Title.ordinal) view.setTypeface(null, Typeface.BOLD)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        // The handler is cleared first, so a recycled view used for a title doesn't keep the
        // handler of an entry it showed before.
        view.setOnClickListener(null)
        when (val item = items[position]) {
            SuggestionItem.SuggestionsTitle -> view.setText(R.string.search_suggestions_title)
            SuggestionItem.RecentTitle -> view.setText(R.string.search_recent_title)
            is SuggestionItem.SuggestionEntry -> {
                view.text = item.value
                view.setOnClickListener { onSelected(item.value, true) }
            }
            is SuggestionItem.RecentEntry -> {
                view.text = item.value
                view.setOnClickListener { onSelected(item.value, false) }
            }
        }
    }
}
