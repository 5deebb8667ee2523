package com.evsanor.pressreader.android.view

import account.DispatchingClickListener
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import navigation.NavigationBar

/**
 * One button of the bottom navigation bar. A click is tracked with the item's label, handed to
 * [clickListener] and posted as a navigation event (see DispatchingClickListener).
 */
class NavigationBarButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /** Gives the analytics label of an item. */
    interface LabelProvider {
        fun getLabel(item: NavigationBar.Item): String?
    }

    var item: NavigationBar.Item? = null
    var clickListener: OnClickListener? = null
    var labelProvider: LabelProvider? = null

    init {
        isClickable = true
        super.setOnClickListener(DispatchingClickListener(this, 2))
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
