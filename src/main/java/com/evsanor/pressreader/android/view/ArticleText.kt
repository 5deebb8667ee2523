package com.evsanor.pressreader.android.view

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The body of an article: its paragraphs, pictures and blocks in a column. The title, subtitle,
 * byline and copyright views around it are known too, so a text selection can be cleared
 * everywhere at once.
 */
class ArticleText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Told when the reader selects text in the article (to copy, share or translate it). */
    interface Listener {
        fun onTextSelected(view: TextView, text: CharSequence)
    }

    private var listener: Listener? = null
    private val articleViews = ArrayList<TextView>()

    init {
        orientation = VERTICAL
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setArticleViews(vararg views: TextView?) {
        articleViews.clear()
        views.filterNotNullTo(articleViews)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is TextView) {
            child.setOnLongClickListener {
                val text = child.text
                if (text.isNullOrEmpty()) false else {
                    listener?.onTextSelected(child, text)
                    listener != null
                }
            }
        }
    }

    /** Drops any text selection in the article's views. */
    fun clearSelection() {
        val views = ArrayList<TextView>(articleViews)
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.let { views.add(it) }
        }
        for (view in views) {
            val text = view.text
            if (text is Spannable) {
                Selection.removeSelection(text)
            }
        }
    }

    companion object {
        /** No selection. */
        const val defaultState = 0
    }
}
