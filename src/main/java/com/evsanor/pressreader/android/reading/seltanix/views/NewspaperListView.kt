package com.evsanor.pressreader.android.reading.seltanix.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Article
import app.seltanix.render.PageSelector
import com.bumptech.glide.Glide
import display.DisplayUtils
import listeners.ArticleListener

/**
 * The stories of a publication card, side by side: each with its picture (chosen by
 * [pageSelector]) and title, [itemWidth] x [itemHeight] large. A tap opens the story.
 */
class NewspaperListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    @JvmField
    var listener: ArticleListener? = null

    @JvmField
    var itemWidth = 0

    @JvmField
    var itemHeight = 0

    @JvmField
    var pageSelector: PageSelector? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setListener(listener: ArticleListener?) {
        this.listener = listener
    }

    class StoryHolder(val root: LinearLayout, val picture: ImageView, val title: TextView) : ViewHolder(root)

    inner class NewspaperAdapter : Adapter<StoryHolder>() {

        @JvmField
        var items: ArrayList<*> = ArrayList<Any>()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryHolder {
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            val padding = (4 * DisplayUtils.density).toInt()
            root.setPadding(padding, padding, padding, padding)
            val picture = ImageView(parent.context)
            picture.scaleType = ImageView.ScaleType.CENTER_CROP
            val title = TextView(parent.context)
            title.maxLines = 3
            root.addView(picture, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f))
            root.addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            root.layoutParams = LayoutParams(
                if (itemWidth > 0) itemWidth else LayoutParams.WRAP_CONTENT,
                if (itemHeight > 0) itemHeight else LayoutParams.MATCH_PARENT
            )
            return StoryHolder(root, picture, title)
        }

        override fun onBindViewHolder(holder: StoryHolder, position: Int) {
            val article = items[position] as? Article ?: return
            holder.title.text = article.getCaptionLine(true)?.text ?: article.getTitle()
            val image = article.photo ?: pageSelector?.selectBestPage(article)
            val url = image?.getUrl()
            if (url != null) {
                Glide.with(holder.picture).load(url).into(holder.picture)
            } else {
                Glide.with(holder.picture).clear(holder.picture)
            }
            holder.root.setOnClickListener { listener?.handleArticleClickedEvent(article) }
        }
    }
}
