package app.view

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the result lists' adapters: the items are replaced with [setItems], and the change is
 * diffed with [diff] off the main thread, so only the rows that changed are rebound.
 */
abstract class ResultsAdapterBase<T, VH : RecyclerView.ViewHolder>(diff: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<VH>() {

    private val differ = AsyncListDiffer(this, diff)

    val items: List<T>
        get() = differ.currentList

    fun setItems(list: List<T>?) {
        differ.submitList(list)
    }

    fun getItem(position: Int): T = differ.currentList[position]

    override fun getItemCount(): Int = differ.currentList.size
}
