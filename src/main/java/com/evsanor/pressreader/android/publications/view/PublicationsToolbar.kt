package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.WebViewerLayout

/**
 * The header of the publications screens. Its children come from the screen's layout: the title,
 * the search icon, the inline search box and, where the build shows one, the web banner strip.
 */
class PublicationsToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val toolbarTitle: TextView
        get() = findViewById<TextView>(R.id.toolbar_title)!!

    val webViewBanner: WebViewerLayout?
        get() = findViewById(R.id.webview)

    fun setSearchIconVisible(visible: Boolean) {
        findViewById<View>(R.id.search_mag_icon)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The inline search box, when shown, folds away as the list scrolls.
     */
    fun isSearchCollapsible(): Boolean =
        findViewById<View>(R.id.search_container)?.visibility == View.VISIBLE
}
