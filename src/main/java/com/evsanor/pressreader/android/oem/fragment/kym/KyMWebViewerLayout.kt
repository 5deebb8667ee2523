/*
 * Fetches a JSON page description for the current page type, shows its HTML in the inherited web
 * view at the height it gives, can put an ad banner above it, and caches each page type's last
 * response on disk. loadPageContent throttles reloads, builds the URL, starts loadWebContentData
 * and installs a WebViewClient that sends clicked links through handleUriParams. The fetch and
 * parse run on an IO thread, the result is written to cache, and showWebContent displays it on the
 * main thread. On a timeout or refused connection, readFromCache shows the stored copy instead.
 * All background work shares one CompositeDisposable, which is disposed when the view leaves the
 * window.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.FileStorage
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.view.WebViewerLayout

import cydenex.AdBanner
import app.cydenex.AdsRepository
import app.cydenex.BannerPlacement
import app.cydenex.BannerPosition

import app.view.PageType

import app.di2.AppComponent2

import app.di6.AppInitializer

import navigation.ActivityRecord

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Date

import javax.inject.Inject

import app.logging.ErrorLogger

import display.DisplayUtils

import io.reactivex.Single

import ads.AdvertisementFramework

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import io.reactivex.disposables.CompositeDisposable

import subscribers.subscribeDisposable

import fileutils.fileToString
import fileutils.saveToFile

class KyMWebViewerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebViewerLayout(context, attrs, defStyleAttr) {

    companion object {
        const val CACHE_DIRECTORY = "WebContent"
        /**
         * 1000 * 3600 * 24 * 2 = 172,800,000 ms, which is two days. readFromCache compares the age
         * of a cache entry against it.
         */
        const val CACHE_EXPIRATION_PERIOD = 1000 * 3600 * 24 * 2
        /**
         * Minimum gap in ms between accepted loads. A call to loadPageContent within 2000 ms of
         * the last accepted one does nothing, and that includes the WebViewClient setup.
         */
        const val RELOAD_MINIMUM_DELAY = 2000
        /**
         * Used for both the connect timeout and the read timeout, so each of those steps may wait
         * up to 5000 ms.
         */
        const val REQUEST_TIMEOUT = 5000
    }

    /**
     * Gson target for the server response. height is in density-independent units that setHeight
     * scales. admob equal to 1 asks showWebContent for a banner.
     */
    data class WebContent(
        val height: Int,
        val html: String,
        val admob: Int
    )

    /**
     * One cache record per page type. modified is the write time in epoch ms. url is only compared
     * for ORDER pages.
     */
    data class CachedContent(
        val data: WebContent,
        val modified: Long,
        val url: String
    )

    @Inject
    lateinit var advertisementFramework: AdvertisementFramework

    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts at 0, so the first load always passes the throttle.
     */
    private var lastLoadTime = 0L
    /**
     * Set on every loadPageContent call, throttled or not. showWebContent later reads it to choose
     * the banner placement.
     */
    private var webContentType: PageType? = null

    /**
     * Null when the context is not an ActivityRecord. In that case, commands that need navigation
     * do nothing.
     */
    private val dialogRouter by lazy { (context as? ActivityRecord)?.dialogRouter() }
    private val pageController by lazy { AppComponent2.get().pageController() }
    private val gson = GsonBuilder().create()
    private val adsRepository: AdsRepository = AppComponent2.get().adsRepository

    init {
        AppInitializer.instance?.component?.inject(this)
        // When web content is disabled the view is GONE, and loadPageContent skips all work
        // because it checks visibility.
        visibility = if (AppComponent2.get().configuration().webContent.enabled) View.VISIBLE else View.GONE
    }

    /**
     * Blocking read of the response body, called only from an IO-scheduler callable.
     * HttpURLConnection throws an IOException from inputStream for error statuses, and that
     * exception reaches the caller.
     */
    @Throws(IOException::class)
    private fun loadDataFromUrl(url: String): String {
        val urlConnection = URL(url).openConnection() as HttpURLConnection
        urlConnection.connectTimeout = REQUEST_TIMEOUT
        urlConnection.readTimeout = REQUEST_TIMEOUT
        val stringBuilder = StringBuilder()
        val inputStreamReader = InputStreamReader(urlConnection.inputStream)
        val bufferedReader = BufferedReader(inputStreamReader)
        try {
            bufferedReader.forEachLine { value ->
                if (stringBuilder.isNotEmpty()) stringBuilder.append('\n')
                stringBuilder.append(value)
            }
        } finally {
            bufferedReader.close()
            inputStreamReader.close()
        }
        return stringBuilder.toString()
    }

    /**
     * A timeout or ConnectException starts a separate cache read. Any other error collapses this
     * layout's height to 0. A response that parses is written to cache before it is shown.
     */
    private fun loadWebContentData(url: String, pageName: PageType) {
        compositeDisposable.add(
            Single
                .fromCallable<String> {
                    loadDataFromUrl(url)
                }
                .subscribeOn(Schedulers.io())
                .doOnError { throwable ->
                    // Fall back to the cached copy only when the server could not be reached
                    if (throwable is SocketTimeoutException || throwable is ConnectException) {
                        readFromCache(pageName, url)
                    } else {
                        layoutParams.height = 0
                    }
                }
                .map {
                    ErrorLogger.tag("KYM WEB VIEW")
                    ErrorLogger.log(url + "\n" + it)
                    gson.fromJson(it, WebContent::class.java)?.also { webContent ->
                        writeToCache(webContent, pageName, url)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map { webContent ->
                    showWebContent(webContent)
                }
                .subscribeDisposable()
        )
    }

    /**
     * LIBRARY maps to the DOWNLOADED slot. NONE maps to null, which means no banner.
     */
    private fun pageTypeToBannerPlacement(pageType: PageType) = when (pageType) {
        PageType.PAGE_0 -> BannerPlacement.PAGE_0
        PageType.PAGE_N1 -> BannerPlacement.PAGE_N1
        PageType.HOME -> BannerPlacement.HOME
        PageType.EXPLORE -> BannerPlacement.EXPLORE
        PageType.LIBRARY -> BannerPlacement.DOWNLOADED
        PageType.ORDER -> BannerPlacement.ORDER
        PageType.NONE -> null
    }

    // Handles "kym://" and "cmd://" links: height changes and purchase requests
    private fun processCommand(uri: Uri, mode: KymWebViewerFragment.ViewMode?) {
        // cid takes precedence over maincid. If both are missing, a null id is passed to
        // openPurchase.
        val pathId = uri.getQueryParameter("cid")
            ?: uri.getQueryParameter("maincid")
        val orderEnabled = uri.getQueryParameter("order") == "1"
        val dateStr = uri.getQueryParameter("date") ?: ""

        // Hosts other than height, buy and purchase are ignored.
        when (uri.host) {
            "height" -> {
                val height = uri.getQueryParameter("height")?.toIntOrNull() ?: 0
                if (mode == KymWebViewerFragment.ViewMode.SMALL || mode == KymWebViewerFragment.ViewMode.FULLSCREEN) {
                    if (height == 0) {
                        dialogRouter?.handleBack()
                    }
                } else {
                    setHeight(height)
                }
            }
            "buy" -> {
                dialogRouter?.apply {
                    // buy always passes true for the order flag. purchase passes true only when
                    // order=1.
                    pageController.openPurchase(this, pathId, null, dateStr, true, -1, null)
                }
            }
            "purchase" -> {
                dialogRouter?.apply {
                    pageController.openPurchase(this, pathId, null, dateStr, orderEnabled, -1, null)
                }
            }
        }
    }

    /**
     * The cache file is named by pageName.value under the WebContent directory. If the file is
     * missing, stale or for the wrong ORDER URL, empty HTML with height 0 is shown. Example: an
     * entry written 50 hours ago is 180,000,000 ms old, which exceeds 172,800,000, so it is
     * rejected.
     */
    private fun readFromCache(pageName: PageType, url: String) {
        compositeDisposable.add(
            Single
                .fromCallable<WebContent> {
                    val cacheDirectory = File(
                        FileStorage.getDirectory(
                            CACHE_DIRECTORY
                        ), pageName.value
                    )
                    if (cacheDirectory.exists()) {
                        gson.fromJson(
                            cacheDirectory.inputStream().fileToString().toString(),
                            CachedContent::class.java
                        )?.also { cachedContent ->
                            if (Date().time - cachedContent.modified < CACHE_EXPIRATION_PERIOD) {
                                // An ORDER page accepts only the entry fetched from the same URL.
                                // Other page types accept their entry whatever URL it came from.
                                if (pageName != PageType.ORDER || url == cachedContent.url) {
                                    return@fromCallable cachedContent.data
                                }
                            }
                        }
                    }
                    // No usable cache entry: show an empty page
                    WebContent(
                        height = 0,
                        html = "<HTML></HTML>",
                        admob = 0
                    )
                }
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // A read or parse failure collapses the web view.
                    webView.layoutParams.height = 0
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    showWebContent(it)
                }
                .subscribeDisposable()
        )
    }

    /**
     * Converts dp to pixels and truncates. For example, 100 at density 2.625 gives 262.5, which
     * becomes 262. AppBarLayout params also get the bottom margin.
     */
    private fun setHeight(height: Int) {
        webView.layoutParams.apply {
            this.height = (height * DisplayUtils.density).toInt()
        }.also {
            (it as? AppBarLayout.LayoutParams)?.apply {
                bottomMargin = DisplayUtils.bottomOffset(context)
            }
            // Assigning the params back through setLayoutParams is what requests a new layout.
            // Mutating the object alone does not.
            webView.layoutParams = it
        }
    }

    private fun showWebContent(webContent: WebContent) {
        val bannerPlacement = webContentType?.let { pageTypeToBannerPlacement(it) }
        // A banner is added only for pages that map to a placement. PageType.NONE never gets one.
        // The banner of the previous load goes first.
        (getChildAt(0) as? AdvertisementFramework.Banner)?.let { removeView(it) }
        if (webContent.admob == 1 && bannerPlacement != null) {
            (adsRepository.findBanner(bannerPlacement, BannerPosition.TOP) as AdBanner.Ad?)?.let { ad ->
                addView(advertisementFramework.Banner(context, ad), 0)
            }
        }

        webView.apply {
            // The HTML is loaded as UTF-8 text/html, with an empty base URL and an empty history
            // URL.
            loadDataWithBaseURL(
                "",
                webContent.html,
                "text/html",
                "UTF-8",
                ""
            )
            setHeight(webContent.height)
        }
    }

    /**
     * Overwrites the single file for this page type, so the latest successful fetch replaces older
     * ones. The record is stamped with the current time.
     */
    private fun writeToCache(webContent: WebContent, pageName: PageType, url: String) {
        val toCache = gson.toJson(CachedContent(webContent, Date().time, url))
        val file = File(FileStorage.getDirectory(CACHE_DIRECTORY), pageName.value)
        toCache.toString().saveToFile(file)
    }

    /**
     * Returns true if the link was handled here, false if the web view should load it itself,
     * and null if it should be opened outside.
     */
    fun handleUriParams(mode: KymWebViewerFragment.ViewMode?, uri: Uri, transitionAnimshow: Boolean = false): Boolean? =
        if (uri.isOpaque) {
            // Opaque URIs such as mailto:x have no query to inspect. They return null and are
            // opened outside.
            null
        } else if (uri.scheme == "kym" || uri.scheme == "cmd") {
            processCommand(uri, mode)
            true
        } else {
            // Query parameters are checked in the order queryParameterNames gives them. Only
            // parameters whose value parses to 1 count, and unknown keys give null, so the scan
            // moves on. Example: ?fullscreen=1 outside FULLSCREEN mode opens a new viewer and
            // returns true. ?keep=1 returns false. If no parameter matches, the result is null.
            uri.queryParameterNames.firstNotNullOfOrNull { key ->
                if (uri.getQueryParameter(key)?.toIntOrNull() == 1) {
                    when (key) {
                        "keep" -> false
                        "smallview" -> {
                            // Opens a new viewer with the full URI unless already in SMALL mode.
                            // In SMALL mode it returns false, so the current view loads the link.
                            if (mode != KymWebViewerFragment.ViewMode.SMALL) {
                                dialogRouter?.apply {
                                    // When set, the dialog stack is cleared first, so the new
                                    // viewer replaces any open ones.
                                    if (transitionAnimshow) {
                                        clearStack()
                                    }

                                    pageController.openWebViewer(
                                        this,
                                        Bundle().apply {
                                            putString("WEB_URL", uri.toString())
                                        }
                                    )
                                }
                                true
                            } else {
                                false
                            }
                        }
                        "fullscreen" -> {
                            // Same as smallview, but checked against FULLSCREEN mode.
                            if (mode != KymWebViewerFragment.ViewMode.FULLSCREEN) {
                                dialogRouter?.apply {
                                    if (transitionAnimshow) {
                                        clearStack()
                                    }

                                    pageController.openWebViewer(
                                        this,
                                        Bundle().apply {
                                            putString("WEB_URL", uri.toString())
                                        }
                                    )
                                }
                                true
                            } else {
                                false
                            }
                        }
                        else -> null
                    }
                } else {
                    null
                }
            }
        }

    override fun loadPageContent(pageName: PageType, catalogItem: CatalogItem?, index: Int) {
        webContentType = pageName

        // The load needs both a visible view and at least 2000 ms since the last accepted load.
        if (visibility == View.VISIBLE && Date().time - lastLoadTime >= RELOAD_MINIMUM_DELAY) {
            lastLoadTime = Date().time
            setBackgroundColor(Color.TRANSPARENT)

            // Cast to KymWebLinkExtender. Only PAGE_0 and PAGE_N1 URLs also depend on index.
            val config = AppComponent2.get().webLinkExtender as KymWebLinkExtender
            val webContentUrl = when (pageName) {
                PageType.PAGE_0, PageType.PAGE_N1 -> {
                    config.webContentUrl(pageName, catalogItem, index)
                }
                else -> {
                    config.webContentUrl(pageName, catalogItem)
                }
            }

            loadWebContentData(webContentUrl, pageName)

            // Replaced on every accepted load. Links are judged in KEEP mode, so smallview and
            // fullscreen open a new viewer and kym height commands resize this view.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    ErrorLogger.tag("DEBUGDEBUG")
                    ErrorLogger.log("shouldOverrideUrlLoading: $url")
                    val uri = Uri.parse(url)
                    val handled = handleUriParams(KymWebViewerFragment.ViewMode.KEEP, uri)
                    // true and false pass straight through. null starts an ACTION_VIEW intent, and
                    // if starting it throws, the error is logged. true is still returned, so the
                    // web view does not load the link itself.
                    return when {
                        handled == true -> {
                            true
                        }
                        handled == false -> {
                            false
                        }
                        else -> {
                            try {
                                (context as Activity).startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (exc: Exception) {
                                ErrorLogger.log(exc, "KyMWebViewerLayout")
                            }
                            true
                        }
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancels pending fetches and cache reads so their callbacks do not touch a detached view.
        compositeDisposable.dispose()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Clears any earlier disallow request, so the parent can intercept touches again.
        parent.requestDisallowInterceptTouchEvent(false)
        return super.onTouchEvent(event)
    }
}
