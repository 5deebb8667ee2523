/*
 * Shows web-video full screen by swapping the web view for the custom view that WebChromeClient
 * supplies. Both callbacks return early while the video is playing. Otherwise, show adds the view
 * to the container and marks the web view as full screen, and hide reverses this.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.VideoWebView

class VideoWebChromeClient(
    private val webView: VideoWebView,
    private val container: ViewGroup
) : WebChromeClient() {

    /**
     * Assigned only in onShowCustomView, so onHideCustomView relies on a prior show; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mCustomView: View

    override fun onHideCustomView() {
        if (webView.isVideoPlaying) return

        // The parent check avoids removing a view that is no longer attached.
        if (mCustomView.parent != null) {
            container.removeView(mCustomView)
        }
        webView.mFullScreen = false
        webView.mWebView.visibility = View.VISIBLE
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        if (webView.isVideoPlaying) return

        mCustomView = view
        webView.mWebView.visibility = View.GONE
        webView.mFullScreen = true
        // -1 is MATCH_PARENT for both width and height, so the custom view fills the container.
        view.layoutParams = CoordinatorLayout.LayoutParams(-1, -1)
        view.setBackgroundResource(R.color.black)
        container.addView(mCustomView)
    }
}
