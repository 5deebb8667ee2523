/*
 * Binds an ArticleGroup into a fixed set of cells by position: the n-th cell found in the layout
 * shows the n-th article of the group. Cells with no matching article are hidden. bindCell fills
 * the others and loads their images through Glide unless showImages is off. recycle cancels those
 * loads and removes the clicks.
 */
package app.ralraro.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleGroup
import app.feed.items.ArticleItem
import app.seltanix.render.PageSelector
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * Grid block of several articles in one composite layout (2xx, 3xx and 4xx types). The layout
 * holds one cell per article (article_1, article_2, ...), each with a title, a summary, a source
 * and an image; cells without an article are hidden. [showImages] is false for the text-only
 * layouts.
 */
abstract class CompositeArticlesViewHolder(view: View, private val showImages: Boolean = true) :
    ParallaxViewHolder<ArticleItem>(view) {

    /**
     * Each part is optional, so one Cell class serves layouts that omit summaries, sources or
     * images.
     */
    class Cell(val root: View) {
        val title: TextView? = root.findViewById(R.id.title)
        val summary: TextView? = root.findViewById(R.id.summary)
        val source: TextView? = root.findViewById(R.id.source)
        val image: ImageView? = root.findViewById(R.id.image)
    }

    /**
     * Ids missing from the layout are skipped and the indexes close up. For example, a layout with
     * only article_1 and article_3 maps them to articles 0 and 1.
     */
    val cells: List<Cell> = CELL_IDS.toList().mapNotNull { id -> view.findViewById<View>(id)?.let { Cell(it) } }

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
        val articles = (item as ArticleGroup).articles
        // Articles beyond the cell count are not shown. A group of 5 in a 3-cell layout shows the
        // first 3, while a group of 2 hides the third cell.
        cells.forEachIndexed { index, cell ->
            val card = articles.getOrNull(index)
            if (card == null) {
                cell.root.visibility = View.GONE
            } else {
                cell.root.visibility = View.VISIBLE
                bindCell(cell, card, listener)
            }
        }
    }

    open fun bindCell(cell: Cell, card: ArticleCardModel, listener: ArticleListener) {
        val article = card.article
        // Uses the article's plain title when it has no caption line.
        cell.title?.text = article.getCaptionLine(true)?.text ?: article.title
        cell.summary?.text = article.summary?.trim()
        cell.source?.text = article.getSource()
        val photo = article.photo
        // With images off or no photo, the image view is hidden rather than left showing an
        // earlier load.
        cell.image?.let { image ->
            if (showImages && photo != null) {
                image.visibility = View.VISIBLE
                Glide.with(image.context).load(photo.getUrl()).into(image)
            } else {
                image.visibility = View.GONE
            }
        }
        // The click captures this bind's article and replaces the listener from any earlier bind.
        cell.root.setOnClickListener { listener.handleArticleClickedEvent(article) }
    }

    override fun recycle() {
        for (cell in cells) {
            cell.image?.let { Glide.with(it.context).clear(it) }
            cell.root.setOnClickListener(null)
        }
    }

    companion object {
        /**
         * Only eight cells are looked up, so a group never shows more than eight articles.
         */
        val CELL_IDS = intArrayOf(
            R.id.article_1, R.id.article_2, R.id.article_3, R.id.article_4,
            R.id.article_5, R.id.article_6, R.id.article_7, R.id.article_8
        )
    }
}
