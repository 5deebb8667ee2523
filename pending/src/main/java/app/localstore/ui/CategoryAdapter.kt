/*
 * Lists hub categories as tiles of a fixed size, each showing the category name and an image that
 * Glide loads from a URL built from the base URL and the category id. Tapping a tile passes its
 * category and the adapter's filter to the optional listener. The caller supplies tile width,
 * height and padding, and they are applied when each holder is created, not on bind.
 */
package app.localstore.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.HubCategory
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

class CategoryAdapter(val categories: List<HubItem.Category>, val imageBaseUrl: String?, val filter: NewspaperFilter?, val itemWidth: Int, val itemHeight: Int, val padding: Int) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    var listener: OnCategoryClickListener? = null

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val cat = categories[position].category
        holder.title.text = cat.name

        if (!TextUtils.isEmpty(cat.id)) {
            // The URL is the base followed directly by "cat-", the id and ".jpg", with no
            // separator added, e.g. id 12 ends in cat-12.jpg.
            val url = imageBaseUrl + "cat-" + cat.id + ".jpg"
            Glide.with(holder.image).load(url).into(holder.image)
        } else {
            // Clearing is needed because holders are recycled: without it, a tile for a category
            // with no id could keep the image of an earlier category.
            Glide.with(holder.image).clear(holder.image)
        }

        // The lambda is set again on every bind, so it reports the category now shown by this
        // recycled view. The listener is read at click time and may be set after binding.
        holder.itemView.setOnClickListener { listener?.onCategoryClick(cat, filter) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.local_store_menu_list_item_category, parent, false)
        // The same padding is applied to all four sides of every tile.
        view.setPadding(padding, padding, padding, padding)
        return CategoryViewHolder(view, itemWidth, itemHeight)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    inner class CategoryViewHolder(view: View, width: Int, height: Int) : RecyclerView.ViewHolder(view) {

        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)

        init {
            // These layout params replace the ones from inflation, giving every tile the same
            // width and height. CENTER_CROP fills the tile and cuts off the part of the image that
            // overflows.
            view.layoutParams = FrameLayout.LayoutParams(width, height)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(category: HubCategory, filter: NewspaperFilter?)
    }
}
