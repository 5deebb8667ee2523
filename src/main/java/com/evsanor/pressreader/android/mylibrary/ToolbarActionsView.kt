/*
 * Inflates the library toolbar layout and holds a CompositeDisposable for toolbar subscriptions,
 * which is emptied when the view leaves the window.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.globe2go.android.R

class ToolbarActionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val toolbarActions = io.reactivex.disposables.CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the current subscriptions but leaves the container open, so
        // subscriptions added after reattaching still work.
        toolbarActions.clear()
    }
}
