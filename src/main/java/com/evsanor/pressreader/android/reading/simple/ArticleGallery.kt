package com.evsanor.pressreader.android.reading.simple

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Full-screen pictures of an article, one per page, swiped sideways.
 */
class ArticleGallery(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)

    init {
        setBackgroundColor(Color.BLACK)
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAdapter(adapter: PagerAdapter) {
        pager.adapter = adapter
    }

    fun setCurrentItem(position: Int) {
        if (position >= 0) {
            pager.currentItem = position
        }
    }
}
