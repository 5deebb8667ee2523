/*
 * Binds table-of-contents sections to rows showing a title and a page range, with per-section
 * selection state and a click handler set on each bind. Callers replace the sections list and must
 * notify the adapter themselves.
 */
package app.toc

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Section2
import app.ui.actions2.ClickHandler
import com.evsanor.globe2go.android.R

class TocAdapter(private val listener: SectionClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SectionClickListener {
        fun onSectionClick(section: Section2)
    }

    var sections: List<Section2> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TocItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.toc_item,
                parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as TocItemViewHolder
        val section = sections[position]
        // A start page with no section name shows a formatted page label and an empty range, which
        // also clears text a recycled row may still hold.
        if (section.startPage.section.isNullOrEmpty()) {
            item.title?.let { title ->
                title.getContext()?.getString(R.string.toc_page_number)?.let { format ->
                    title.setText(String.format(format, section.startPage.label))
                }
            }
            item.pages?.setText("")
        } else {
            item.title?.setText(section.startPage.section)
            val startPageNumber = section.startPage.pageNumber
            // Pages 5 to 5 show "5"; pages 4 to 7 show "4 - 7".
            item.pages?.setText(if (startPageNumber == section.endPage.pageNumber)
                startPageNumber.toString()
            else
                section.startPage.pageNumber.toString() + " - " + section.endPage.pageNumber)
        }
        item.itemView.setOnClickListener(ClickHandler(listener, section, 1))
        // Selection is set on every bind so a recycled row never keeps an earlier row's state.
        item.title?.setSelected(section.isSelected)
        item.pages?.setSelected(section.isSelected)
    }

    override fun getItemCount(): Int {
        return sections.size
    }
}
