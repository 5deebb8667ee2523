/*
 * Reacts to a finished page load in the video web view by posting a layout task to its inner
 * WebView and sending a "firstStart" video analytics event with the issue details.
 */
package app.view

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import article.ArticleMedia
import com.evsanor.pressreader.android.view.VideoWebView
import video.VideoLayoutTask

class VideoWebViewClient(
    private val webView: VideoWebView,
    private val container: ViewGroup
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        // Posting queues the task on the UI thread, so it runs after the current callback returns.
        webView.mWebView.post(VideoLayoutTask(webView, container))
        // This is sent on every onPageFinished call, typed as video whatever the media is.
        webView.analytics.sendEvent(ArticleMedia.Type.video, "firstStart",
            webView.mediaInfo.issueDate, webView.mediaInfo.issueSlug, webView.mediaInfo.pageNumber
        )
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
