/*
 * Hosts a WebView with JavaScript and DOM storage enabled, which loads embedUrl when it is given.
 * Full-screen video is shown by adding the view the page hands over to container. That view is
 * removed again when the player leaves full screen or this view is detached, and customView holds
 * it in between.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.newspaper.actions.RichMediaVideoData

/**
 * An embedded web player (YouTube and similar links) placed over a page. A full-screen request of
 * the player is shown over [container] until the player leaves full screen.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class VideoWebView(
    context: Context,
    private val container: ViewGroup,
    @JvmField val embedUrl: String?,
    @JvmField val embedded: Boolean,
    @JvmField val autoplay: Boolean,
    @JvmField val mediaInfo: RichMediaVideoData?,
) : MediaPlayerView(context) {

    @JvmField
    val mWebView = WebView(context)

    /**
     * Non-null only while a full-screen view sits in container.
     */
    private var customView: View? = null

    init {
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        // Autoplay lifts the need for a user gesture before media plays.
        mWebView.settings.mediaPlaybackRequiresUserGesture = !autoplay
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                customView = view
                container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

            override fun onHideCustomView() {
                customView?.let { container.removeView(it) }
                customView = null
            }
        }
        addView(mWebView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (!embedUrl.isNullOrEmpty()) {
            mWebView.loadUrl(embedUrl)
        }
    }

    override fun onDetachedFromWindow() {
        customView?.let { container.removeView(it) }
        mWebView.stopLoading()
        // Loading a blank page replaces the player page, so its media stops once the view is gone.
        mWebView.loadUrl("about:blank")
        super.onDetachedFromWindow()
    }
}
