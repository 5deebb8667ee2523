/*
 * Base class for rendering one issue page: it holds the page, its loaded bitmap and the highlight
 * overlays drawn on top of it. setPage first calls release, which clears all per-page state, and
 * then installs the new page. buildOverlays and rebuildClickAreas derive the overlay list and the
 * click-area queue from that page, and drawOverlays paints the visible highlights with shared
 * blink animators. loadBitmap merges the page's bitmap layers into one RGB_565 image, and
 * observeView keeps invalidating a view until loading ends. Subclasses supply page drawing, the
 * service check, the reader settings and the render listener.
 */
package com.evsanor.pressreader.android.newspaperview

import app.newspaper.actions.BaseActivity
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import com.evsanor.globe2go.android.R
import app.di2.AppComponent2
import display.DisplayUtils
import images.ArticleImageLoader
import app.article.model.IssuePage
import app.notify.DownloadCallback
import imaging.PageBitmapLoader
import pageview.ReaderPageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.ui.NetworkUtils
import app.logging.ErrorLogger
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

abstract class PageOverlayRenderer {
    /**
     * Replaces clickAreas with an empty queue before any check. Every early return, including the
     * one taken when there is no page, therefore leaves an empty queue rather than the old one.
     */
    fun rebuildClickAreas() {
        clickAreas = ConcurrentLinkedQueue()
        pageInfo?.run {
            // Returns only when an issue exists and is not smart. A null layout or null issue
            // continues to the other checks.
            if (layout?.issue?.let { !it.enableSmart } == true) {
                // Only smart editions have a layout with click areas.
                return
            }
            if (!AppComponent2.getInstance().appConfiguration.features.clickAreasEnabled) {
                // click areas are disabled for the app
                return
            }
            val ar = areas
            if (ar?.isNotEmpty() == true) {
                for (ai in ar) {
                    ai.getCaptionLine(false)?.let { a ->
                        if (ai.pageCount <= 0) return@let

                        a.lines?.let {
                            if (it.isNotEmpty() && it[0] != null) {
                                // An area counts only when it has a caption line, its pageCount is
                                // above 0 and the first entry of that line's list is non-null.
                                clickAreas?.add(LicenseUrlListener(ai))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by setPage and cleared by release. loadBitmap and isCurrentPage dereference it with !!,
     * so they need a page to be set.
     */
    var pageInfo: IssuePage? = null
    var clickAreas: ConcurrentLinkedQueue<LicenseUrlListener>? = null
    /**
     * Null means not built yet. buildOverlays runs only while this is null, and release nulls it
     * so the next page gets rebuilt.
     */
    var overlays: ArrayList<HighlightDrawable>? = null
    /**
     * Volatile so a write on one thread is seen by readers on others. A non-null value makes
     * isDetached true and lets setPage skip a repeat of the same page.
     */
    @Volatile
    var cachedBitmap: Bitmap? = null

    var loadHandle: RenderState? = null

    fun buildOverlays() {
        if (overlays != null || pageInfo == null)
            return

        // Offline state is read once, so a change in connectivity during the build is not seen.
        val replaceNonDataContacts = AppComponent2.getInstance().appState.isOffline

        // The empty list is assigned before the content checks. A page with no areas, hotspots or
        // items therefore counts as built, and its overlay list stays empty.
        overlays = ArrayList()

        pageInfo!!.run {
            if ((areas?.size ?: 0) > 0 || (hotspots?.size ?: 0) > 0 || (items?.size ?: 0) > 0) {
                hotspots?.run {
                    if (size > 0) {
                        for (ff in this) {
                            // add hotspots
                            if (replaceNonDataContacts && (ff.type.equals("Phone",true)
                                            || ff.type.equals("Email",true)
                                            || ff.type.equals("Url",true))
                            )
                                continue

                            // Phone hotspots are dropped on devices without telephony. An
                            // exception from the feature check is logged and treated as no
                            // telephony.
                            if (ff.type.equals("Phone", true)) {
                                if (!try {
                                        AppComponent2.getInstance().appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                                    } catch (e: Exception) {
                                        ErrorLogger.log(e)
                                        false
                                    } ) {
                                    continue
                                }
                            }

                            // Holds the rectangle being merged. It is flushed into a type 1
                            // overlay whenever the next rectangle ends on a different bottom.
                            var r: Rect? = null
                            ff.rects?.let { rect ->
                                if (rect.size > 0) {
                                    // rects ending on the same line are merged into one
                                    for (rt in rect) {
                                        if (r == null) {
                                            r = rt.toRect()
                                            continue
                                        }

                                        // Only left and right grow, and the top is kept from the
                                        // first rectangle. For example, r=(10,100,50,120) and rt
                                        // at left 60, width 30, top 100, height 20 give
                                        // r=(10,100,90,120).
                                        if (r!!.bottom == rt.top + rt.height) {
                                            r!!.right = Math.max(r!!.right, rt.left + rt.width)
                                            r!!.left = Math.min(r!!.left, rt.left)
                                        } else {
                                            overlays!!.add(HighlightDrawable(RectF(r), 1, ff))
                                            r = rt.toRect()
                                        }
                                    }

                                    // Flushes the last merged rectangle, which the loop itself
                                    // never adds.
                                    if (r != null)
                                        overlays!!.add(HighlightDrawable(RectF(r), 1, ff))
                                }
                            }
                        }

                    }
                }

                // Each area adds its section and its previous and next layout rectangles as type 1
                // overlays, then one type 0 overlay per caption line.
                areas?.run {
                    for (ff in this) {
                        // add article regions
                        ff.pageRef?.run {
                            if (section != null)
                                // The overlay's source here is ff.pageRef, not the area, and the
                                // same holds for previous and next.
                                overlays!!.add(HighlightDrawable(section.toRectF(1f), 1, ff.pageRef))
                        }
                        ff.previous?.run {
                            layoutRect?.let { rect ->
                                overlays!!.add(HighlightDrawable(rect.toRectF(1f), 1, ff.previous))
                            }
                        }
                        ff.next?.run {
                            layoutRect?.let { rect ->
                                overlays!!.add(HighlightDrawable(rect.toRectF(1f), 1, ff.next))
                            }
                        }

                        ff.getCaptionLine(false)?.let { rect ->
                            rect.lines?.let { lines ->
                                if (lines.size > 0) {
                                    for (rt in lines) {
                                        overlays!!.add(HighlightDrawable(RectF(rt.toRect()), 0, ff))
                                    }
                                }
                            }
                        }
                    }
                }

                // Items become type 3 overlays only while online. Items without a size are
                // skipped.
                if (NetworkUtils.isOnline()) {
                    items?.run {
                        for (ff in this) {
                            val size = ff.size ?: continue
                            overlays!!.add(HighlightDrawable(RectF(size.toRect()), 3, ff))
                        }
                    }
                }
            }
        }
    }

    @Volatile
    var scale = 1f

    /**
     * Read once from the menu settings. When false, drawMenuIcon draws nothing.
     */
    val showIcons: Boolean
    val menuIcon: Drawable
    var leftIcon: Bitmap? = null
    var rightIcon: Bitmap? = null

    /**
     * Builds the corner markers. leftIcon is a triangle filling the top-left half of a bitmapSize
     * square in colorOnSecondary at alpha 60, and rightIcon is that bitmap rotated by 90 degrees.
     */
    init {
        val appComponent = AppComponent2.getInstance()
        val resources = appComponent.appContext.resources
        showIcons = appComponent.appConfiguration.menuSettings.showIcons
        menuIcon = resources.getDrawable(R.drawable.ic_more_vert_24dp)
        val cornerColor = resources.getColor(R.color.colorOnSecondary)
        val bounds = Paint().apply {
            isAntiAlias = true
            color = cornerColor
            alpha = 60
        }

        leftIcon = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888).apply {
            val bitmapPaint =
                Path().apply {
                    moveTo(0f, 0f)
                    lineTo(0f, bitmapSize.toFloat())
                    lineTo(bitmapSize.toFloat(), 0f)
                }
            Canvas(this).drawPath(bitmapPaint, bounds)
        }

        val rotationCorner = Matrix().apply {
            postRotate(90f)
        }

        rightIcon = Bitmap.createBitmap(leftIcon!!, 0, 0, leftIcon!!.width, leftIcon!!.height, rotationCorner, true)
    }

    val iconBounds = RectF()

    /**
     * Places the menu icon iconMargin inside the left edge at x, or iconSize plus iconMargin in
     * from the right edge when rotated. With x=0, viewWidth 1080, iconSize 48 and margin 4, a
     * rotated icon spans 1028 to 1076.
     */
    fun drawMenuIcon(canvas: Canvas, x: Float, y: Float, width: Int, viewWidth: Int, rotated: Boolean) {
        if (!showIcons) {
            return
        }

        var a = x.toInt()
        if (rotated) {
            a += viewWidth - iconSize - iconMargin
        } else a += iconMargin

        menuIcon.setBounds(a, y.toInt() + iconMargin, a + iconSize, y.toInt() + iconMargin + iconSize)
        menuIcon.draw(canvas)

        val icon = if (rotated) rightIcon else leftIcon
        icon?.let {
            canvas.drawBitmap(it, if (rotated) viewWidth + x - it.width else x, y, null)

            // iconBounds is rewritten on every draw with the corner bitmap's area. When rotated,
            // it is measured from viewWidth, like the drawn bitmap.
            a = (if (rotated) viewWidth + x - it.width else x).toInt()
            iconBounds.set(a.toFloat(), y, (it.width + a).toFloat(), it.height + y)
        }
    }

    fun getPageWidth(f: Float): Int {
        // Returns 0 without a page. Otherwise it returns the page bounds' width at scale f.
        val cm = pageInfo ?: return 0
        return cm.bounds.toRectF(f).width().toInt()
    }

    val items = ArrayList<RectF>()

    /**
     * Requires pageInfo to be set. b[0] is converted to RGB_565. If b[1] also exists, it is drawn
     * over b[0], scaled to b[0]'s width (1000 over 500 gives scale 2), then recycled. Without b[0],
     * the converted b[1] is the result.
     */
    fun loadBitmap(i: Int): Bitmap? {
        // Needs pageInfo, its layout and its issue to be non-null.
        val b = PageBitmapLoader.loadPageBitmaps(pageInfo!!.layout.issue!!, i)
        // A null or empty layer array gives null, with no conversion.
        if (b == null || b.size <= 0) {
            return null
        }

        return try {
            if (b.isNotEmpty() && b[0] != null && b[0]!!.config != Bitmap.Config.RGB_565) {
                val bmp565 = Bitmap.createBitmap(b[0]!!.width, b[0]!!.height, Bitmap.Config.RGB_565)
                Canvas(bmp565).drawBitmap(b[0]!!, 0f, 0f, Paint().apply { color = Color.BLACK })
                b[0]!!.recycle()
                b[0] = bmp565
            }

            if (b[0] != null && b[1] != null) {
                val canvas = Canvas(b[0] ?: b[1]!!)
                val matrix = Matrix()


                if (b[0]!!.width != b[1]!!.width) {
                    val scale = b[0]!!.width.toFloat() / b[1]!!.width.toFloat()
                    matrix.postScale(scale, scale)
                }
                canvas.drawBitmap(b[1]!!, matrix, Paint())
                b[1]!!.recycle()
                b[1] = null
            } else if (b[1] != null && b[1]!!.config != Bitmap.Config.RGB_565) {
                val bmp565 = Bitmap.createBitmap(b[1]!!.width, b[1]!!.height, Bitmap.Config.RGB_565)
                Canvas(bmp565).drawBitmap(b[1]!!, 0f, 0f, Paint().apply { color = Color.BLACK })
                b[1]!!.recycle()
                b[1] = bmp565
            }

            b[0] ?: b[1]
        } catch (e: OutOfMemoryError) {
            ErrorLogger.log(e)
            b[0]
        }
    }

    /**
     * Needs pageInfo set. The result is true only when a non-null loader contains this page's
     * number.
     */
    fun isCurrentPage(c: ArticleImageLoader?): Boolean {
        return c != null && c.containsPage(pageInfo!!.pageNumber)
    }

    /**
     * Blocked when there is no page or no service. Otherwise blocked only when the service is
     * enabled and a non-null loader lacks this page, so a null loader never blocks.
     */
    fun isBlocked(c: ArticleImageLoader?): Boolean {
        if (pageInfo == null || !hasService())
            return true

        return serviceEnabled && c != null && !c.containsPage(pageInfo!!.pageNumber)
    }

    fun drawOverlays(
        collection: Collection<PageHighlighter>?,
        canvas: Canvas,
        x: Float,
        y: Float,
        scaleFactor: Float,
        extra: Float,
        list: MutableList<RectF>?
    ) {
        // The list is cleared first, so after an early return the caller never keeps rectangles
        // from an earlier draw.
        list?.clear()

        if (collection?.isNotEmpty() != true || pageInfo == null)
            return

        // left and top are the page origin on the canvas. With x=10, bounds.left=100 and
        // scaleFactor 0.5, left is 60.
        val bounds = pageInfo!!.bounds
        val left = x + bounds.left * scaleFactor
        val top = y + bounds.top * scaleFactor

        // The canvas rectangle shifted into page coordinates, which containsPoint uses to skip
        // overlays outside the visible area. With left 60 on a 1000-wide canvas, it spans -60 to
        // 940.
        val wholePage = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        wholePage.offset(-left, -top)

        var counter = 0

        for (ff in collection) {
            // draw hotspots
            if (!shouldDrawOverlay(readerSettings, ff))
                continue

            if (!ff.containsPoint(wholePage, scaleFactor))
                continue

            // Types 1 and 3, and any non-HighlightDrawable, use animator 0. Other highlights are
            // grouped five at a time: counters 0 to 4 use animator 0, counters 5 to 9 use animator
            // 1, and counter 25 wraps back to 0.
            val anim = if (ff !is HighlightDrawable || ff.type == 1 || ff.type == 3) {
                0
            } else {
                val a = (counter / blinkAnimators.size) % blinkAnimators.size
                counter++
                a
            }
            // Maps the animator's 0 to 60 value to a 0 to 1 fraction, for example 30 gives 0.5.
            val part =
                1f * blinkAnimators[anim].animatedValue as Int / 60f
            (ff.drawHighlight(canvas, left, top, scaleFactor, extra, ff == selectedOverlay, part))?.run {
                // Only non-null rectangles returned by drawHighlight reach the caller's list.
                list?.add(this)
            }
        }
    }

    abstract fun drawPage(canvas: Canvas, scale: Float, x: Float, y: Float, current: Boolean)

    abstract fun hasService(): Boolean

    /**
     * Ticks every 100 ms on the computation scheduler and delivers them on the main thread.
     * takeUntil, given a DownloadCallback built from this renderer and the view reference, ends
     * the stream. lastElement then passes the final tick to PostInvalidateConsumer, and errors go
     * to ErrorLogger. The caller must keep the returned Disposable to stop the ticks early.
     */
    fun observeView(reference: WeakReference<View>): Disposable {
        // ticks every 100 ms, starting at once
        val ticks = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        val mapped = ticks.takeUntil(DownloadCallback(this, reference))
        return mapped.lastElement().subscribe(PostInvalidateConsumer(this, reference), ErrorLogger)
    }

    /**
     * True once there is nothing left to wait for on this renderer: it shows no page, or its page
     * bitmap has been installed.
     */
    fun isDetached(): Boolean = pageInfo == null || cachedBitmap != null

    abstract fun setRenderListener(listener: BaseRenderView.RenderRequest?)

    /**
     * Recomputed in setPage. It is false without an issue or when the service manager returns no
     * service for that name.
     */
    var serviceEnabled = false

    /**
     * Returns only when the same instance, compared by identity, already has a bitmap. Any other
     * call, including the same page without a bitmap, releases all per-page state first.
     */
    open fun setPage(c: IssuePage?) {
        if (pageInfo === c && cachedBitmap != null)
            return

        release()

        pageInfo = c
        if (pageInfo?.layout?.issue == null) {
            serviceEnabled = false
        } else {
            serviceEnabled =
                AppComponent2.getInstance().serviceManager.getService(pageInfo!!.layout.issue!!.serviceName)?.isEnabled() ?: false
        }
    }

    /**
     * Passed to shouldDrawOverlay for each highlight in drawOverlays.
     */
    abstract val readerSettings: BaseActivity?

    var selectedOverlay: PageHighlighter? = null

    /**
     * Releases the load handle, recycles the cached bitmap and empties the overlay and click-area
     * collections. pageInfo is cleared last, so a setPage afterwards starts from nothing.
     */
    open fun release() {
        loadHandle?.run {
            release()
            loadHandle = null
        }
        selectedOverlay = null
        cachedBitmap?.run {
            // The bitmap is recycled here, so no one else may still draw it after release.
            recycle()
            cachedBitmap = null
        }
        overlays?.run {
            overlays!!.clear()
            overlays = null
        }
        clickAreas?.run {
            clickAreas!!.clear()
            clickAreas = null
        }
        pageInfo = null
    }

    companion object {
        /**
         * Sizes are computed once from the display density. At density 2, iconSize is 48,
         * bitmapSize is 100 and iconMargin is 4.
         */
        val iconSize = (24f * DisplayUtils.density).toInt()
        val bitmapSize = (iconSize * 2.1).toInt()
        val iconMargin = (2f * DisplayUtils.density).toInt()
        /**
         * Five animators, each running from 0 to 60, shared by every renderer.
         */
        val blinkAnimators =
            arrayOf(
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60)
            )


        @JvmStatic
        fun shouldDrawOverlay(m: BaseActivity?, y: PageHighlighter): Boolean {
            // Everything is drawn when highlights are shown in full screen or the reader state is active.
            // Otherwise ReaderPageView overlays and type 0 caption highlights are hidden. A
            // NullPointerException is logged and means do not draw.
            try {
                // Because || short-circuits, m is dereferenced only when the full-screen setting
                // is off. A null m with that setting on still returns true.
                if (AppComponent2.getInstance().userSettings
                        .showHighlightFullScreen || m!!.readerState.isActive()
                ) {
                    return true
                }
                return y !is ReaderPageView && (y !is HighlightDrawable || y.type != 0)
            } catch (error: NullPointerException) {
                ErrorLogger.log(error)
            }
            return false
        }

    }
}
