package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.FrameLayout
import app.view.PageType
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * A web strip shown with the pages of an issue or on the hub pages (for example sponsored
 * content). Subclasses decide what a page loads; by default nothing is loaded.
 */
@SuppressLint("SetJavaScriptEnabled")
open class WebViewerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField
    val webView = WebView(context)

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Loads the content for [pageName] (of [catalogItem], at page [index] where it matters). */
    open fun loadPageContent(pageName: PageType, catalogItem: CatalogItem? = null, index: Int = 0) {
    }
}
