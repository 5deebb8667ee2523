package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

import app.article.model.Article;
import app.article.model.IssuePage;
import app.article.model.PageNavigation;
import app.article.model.PageSize;
import app.di2.AppComponent2;
import app.ixdarix.RxHandler;
import app.logging.ErrorLogger;
import app.newspaper.actions.BaseActivity;
import display.DisplayUtils;
import images.ArticleImageLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import readingmap.ReadingMap;

/**
 * Common base of the single-page and double-page readers. It owns the viewport (scale and the
 * offsets of the displayed page or spread), the gestures that move it, the page renderers and the
 * listener that receives taps, links and page changes. Subclasses lay out their page boxes and
 * decide when a scroll turns the page (handleSwipe).
 */
public abstract class BaseRenderView extends View {
    /**
     * Horizontal margin beside a page or spread that is shown at fit size, in pixels.
     */
    public static final int SIDE_PADDING = (int) (10.0f * DisplayUtils.density);
    /**
     * Gap between the displayed page or spread and its neighbours, in pixels.
     */
    public static final int PAGE_GAP = (int) (20.0f * DisplayUtils.density);
    /**
     * Largest zoom, relative to the fit scale of the displayed page.
     */
    public static final float MAX_ZOOM = 5.0f;
    /**
     * Largest bitmap side requested from the page loader.
     */
    public static final int MAX_RENDER_SIZE = 4096;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public IssuePage currentPage;
    public float scale;
    public float offsetX;
    public float offsetY;
    /**
     * Sign of the last horizontal movement: positive moves content to the right (towards the
     * previous page), negative to the left.
     */
    public float velocityX;
    public boolean scaling;
    public boolean fitWidth;
    public boolean rtl;
    public boolean pdf;
    public boolean highlightVisible;
    public boolean shadowVisible = true;
    public Article selectedArticle;
    public ArticleImageLoader pdfController;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final ArrayList<PageRenderer> renderers = new ArrayList<>();
    public final OverScroller scroller;
    public final Paint overlayPaint = new Paint();
    public Listener listener;
    public ReadingMapListener readingMapListener;
    public float lastTouchX;
    public float lastTouchY;
    public boolean initialized;
    public PageNavigation page0;
    public PageNavigation pageNPlus1;

    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        overlayPaint.setColor(0x3300A0E0);
        overlayPaint.setStyle(Paint.Style.FILL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initBoxes();
        initialized = true;
    }

    // ---- work of the subclasses ----

    public abstract void initGestureDetectors();

    public abstract void initBoxes();

    public abstract void loadNextSibling(boolean forceReload);

    public abstract void loadPrevSibling(boolean forceReload);

    public abstract void saveFitWidth(boolean fitWidth);

    /**
     * Turns the page when the viewport moved far enough into a neighbour and returns true;
     * otherwise clamps the viewport at the page edges and returns false.
     */
    public abstract boolean handleSwipe();

    public abstract boolean isSinglePage();

    public abstract void refreshLayout();

    public abstract void dispatchTap(MotionEvent event);

    public abstract ReadingMap.ReadingMapEntry[] getRenderViewReadingMapData();

    public abstract void setCurrentPage(IssuePage page, boolean forceReload);

    public abstract PageZoomController getDisplayBox();

    public abstract PageZoomController getSiblingBoxNext();

    public abstract PageZoomController getSiblingBoxPrev();

    // ---- setup from the activity ----

    /**
     * Prepares the view for a new issue: the boxes exist, the viewport starts at rest.
     */
    public void init() {
        if (getDisplayBox() == null) {
            initBoxes();
        }
        stopScroll();
        scaling = false;
        offsetX = 0;
        offsetY = 0;
    }

    public void setPdf(boolean pdf) {
        this.pdf = pdf;
    }

    public void setController(ArticleImageLoader controller) {
        this.pdfController = controller;
    }

    public void setRightToLeftOrientation(boolean rtl) {
        this.rtl = rtl;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void setReadingMapListener(ReadingMapListener readingMapListener) {
        this.readingMapListener = readingMapListener;
    }

    public void setPaddingTop(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void setCurrentPage(IssuePage page) {
        setCurrentPage(page, false);
    }

    public IssuePage getCurrentPage() {
        return currentPage;
    }

    /**
     * Releases every page renderer and the subscriptions of the boxes. The view can be shown again
     * with setCurrentPage.
     */
    public void release() {
        stopScroll();
        disposables.clear();
        for (PageRenderer renderer : renderers) {
            renderer.release();
        }
        selectedArticle = null;
        highlightVisible = false;
    }

    // ---- viewport ----

    public int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public final NewspaperRenderView getNewspaperRenderView() {
        return (NewspaperRenderView) getParent();
    }

    /**
     * True when the viewport is zoomed beyond the fit scale of the displayed page or spread.
     */
    public boolean hasZoom() {
        PageZoomController box = getDisplayBox();
        if (box == null) {
            return false;
        }
        float fit = box.getOffset(fitWidth);
        return fit > 0 && scale > fit * 1.01f;
    }

    public boolean isZoomEnabled() {
        PageZoomController box = getDisplayBox();
        return currentPage != null && box != null && box.getOffset(fitWidth) > 0;
    }

    public boolean isLayoutReady() {
        PageZoomController box = getDisplayBox();
        return getWidth() > 0 && getHeight() > 0 && box != null && box.getOffset(fitWidth) > 0;
    }

    public boolean isTapEnabled() {
        return isEnabled() && !scaling;
    }

    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * Called when a scroll hits the left edge of the content: a fling in progress stops there.
     */
    public void onReachLeftEdge() {
        stopScroll();
    }

    public void onReachRightEdge() {
        stopScroll();
    }

    /**
     * Back to the fit scale of the displayed page, centred horizontally and at the top.
     */
    public void resetZoom() {
        PageZoomController box = getDisplayBox();
        if (box == null) {
            return;
        }
        stopScroll();
        scale = box.getOffset(fitWidth);
        offsetX = box.getCurrentIndex();
        offsetY = 0;
        postInvalidate();
        notifyReadingMap();
    }

    /**
     * Toggles the zoom around the screen point (x, y): a zoomed view returns to its fit scale, a
     * view at fit scale doubles its scale (at least up to the other fit mode) keeping the point
     * under the finger.
     */
    public boolean zoomAt(PageZoomController box, boolean fitWidth, RectF focus, float x, float y, Runnable done) {
        if (box == null) {
            return false;
        }
        stopScroll();
        if (hasZoom()) {
            resetZoom();
        } else {
            float fit = box.getOffset(fitWidth);
            float target = Math.max(fit * 2.0f, box.getOffset(!fitWidth));
            target = Math.min(target, fit * MAX_ZOOM);
            if (fit <= 0 || scale <= 0) {
                return false;
            }
            float ratio = target / scale;
            float localY = y - getPaddingTop();
            offsetX = x - (x - offsetX) * ratio;
            offsetY = localY - (localY - offsetY) * ratio;
            scale = target;
            clampVertical();
            handleSwipe();
            postInvalidate();
            notifyReadingMap();
        }
        if (done != null) {
            done.run();
        }
        return true;
    }

    /**
     * Turns to the previous page (content moves right). Duration 0 turns at once, otherwise the
     * content slides over that many milliseconds.
     */
    public void flipLeft(int duration) {
        flipBy(1, duration);
    }

    /**
     * Turns to the next page (content moves left).
     */
    public void flipRight(int duration) {
        flipBy(-1, duration);
    }

    private void flipBy(int direction, int duration) {
        PageZoomController box = getDisplayBox();
        if (box == null || currentPage == null) {
            return;
        }
        stopScroll();
        PageZoomController sibling = direction > 0 ? getSiblingBoxPrev() : getSiblingBoxNext();
        int siblingWidth = sibling != null ? sibling.locatePage(sibling.getOffset(fitWidth)) : 0;
        int distance = (direction > 0 ? siblingWidth : box.getPageCount()) + PAGE_GAP;
        velocityX = direction;
        if (duration <= 0) {
            offsetX += direction * distance;
            offsetY = 0;
            if (!handleSwipe()) {
                offsetX -= direction * distance;
            }
            postInvalidate();
        } else {
            scroller.startScroll((int) offsetX, (int) offsetY, direction * distance, (int) -offsetY, duration);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Keeps the content inside the view vertically: a page taller than the view stops at its top
     * and bottom edges, a shorter one stays at the top.
     */
    public final void clampVertical() {
        PageZoomController box = getDisplayBox();
        if (box == null) {
            return;
        }
        float contentHeight = box.getFirstVisible() + getPageTopOffset(currentPage, scale);
        float min = Math.min(0, getViewHeight() - contentHeight);
        if (offsetY > 0) {
            offsetY = 0;
        } else if (offsetY < min) {
            offsetY = min;
        }
    }

    /**
     * Vertical offset that centres a page shorter than the view. Zero for taller pages.
     */
    public float getPageTopOffset(IssuePage page, float scale) {
        if (page == null || page.bounds == null) {
            return 0;
        }
        float height = page.bounds.height * scale;
        return Math.max(0, (getViewHeight() - height) / 2.0f);
    }

    public float getSiblingNextX() {
        PageZoomController box = getDisplayBox();
        return offsetX + (box != null ? box.getPageCount() : 0) + PAGE_GAP;
    }

    public float getSiblingPrevX() {
        PageZoomController prev = getSiblingBoxPrev();
        int width = prev != null ? prev.locatePage(prev.getOffset(fitWidth)) : 0;
        return offsetX - PAGE_GAP - width;
    }

    public float getSiblingNextWidth() {
        PageZoomController next = getSiblingBoxNext();
        return next != null ? next.locatePage(next.getOffset(fitWidth)) : 0;
    }

    public float getDisplayBoxXRight() {
        PageZoomController box = getDisplayBox();
        return offsetX + (box != null ? box.getPageCount() : 0);
    }

    /**
     * In spread layout the page before the first page and the page after the last one are
     * placeholders, so the cover and the back page sit on their own half of a spread.
     */
    public boolean isSpreadLayout() {
        return !isSinglePage();
    }

    public IssuePage getPage0() {
        IssuePage page = currentPage;
        if (page == null || page.layout == null) {
            return null;
        }
        List<IssuePage> pages = page.layout.getPages(false);
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        if (page0 == null || page0.layout != page.layout) {
            page0 = new PageNavigation(0, page.layout, pages.get(0).bounds);
        }
        return page0;
    }

    public IssuePage getPageNPlus1() {
        IssuePage page = currentPage;
        if (page == null || page.layout == null) {
            return null;
        }
        List<IssuePage> pages = page.layout.getPages(false);
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        if (pageNPlus1 == null || pageNPlus1.layout != page.layout) {
            pageNPlus1 = new PageNavigation(pages.size() + 1, page.layout, pages.get(pages.size() - 1).bounds);
        }
        return pageNPlus1;
    }

    /**
     * The rectangle a page bitmap is rendered for: the view area without its vertical padding,
     * limited to the largest bitmap the loader is asked for.
     */
    public Rect adjustRenderRect(Rect rect) {
        int height = rect.height() - getPaddingTop() - getPaddingBottom();
        if (height > 0) {
            rect.bottom = rect.top + height;
        }
        if (rect.width() > MAX_RENDER_SIZE) {
            rect.right = rect.left + MAX_RENDER_SIZE;
        }
        if (rect.height() > MAX_RENDER_SIZE) {
            rect.bottom = rect.top + MAX_RENDER_SIZE;
        }
        return rect;
    }

    public PageRenderer createPageRenderer() {
        PageRenderer renderer = new PageRenderer();
        renderers.add(renderer);
        return renderer;
    }

    public ViewState getRenderViewState() {
        ViewState state = new ViewState();
        state.page = currentPage;
        state.scale = scale;
        state.offsetX = offsetX;
        state.offsetY = offsetY;
        state.fitWidth = fitWidth;
        return state;
    }

    /**
     * Reapplies a saved viewport. The page is shown first when it differs; a zoom is kept only
     * when it is not below the fit scale of the page now shown.
     */
    public void restoreState(ViewState state) {
        if (state == null) {
            return;
        }
        if (state.page != null && state.page != currentPage) {
            setCurrentPage(state.page);
        }
        PageZoomController box = getDisplayBox();
        if (box == null || state.scale <= 0) {
            return;
        }
        float fit = box.getOffset(fitWidth);
        if (state.scale > fit) {
            scale = Math.min(state.scale, fit * MAX_ZOOM);
            offsetX = state.offsetX;
            offsetY = state.offsetY;
            clampVertical();
            handleSwipe();
        }
        postInvalidate();
    }

    public void setHighlight(Article article) {
        selectedArticle = article;
        highlightVisible = article != null;
        postInvalidate();
    }

    public void setHighlightCurrentArticle(boolean show, Article article) {
        selectedArticle = article;
        highlightVisible = show && article != null;
        postInvalidate();
    }

    /**
     * Fills the boxes of the selected article. (x, y) is the top-left corner of its page on the
     * canvas and scale the page's drawing scale.
     */
    public void drawArticleOverlay(Canvas canvas, float x, float y, float scale) {
        Article article = selectedArticle;
        if (article == null) {
            return;
        }
        for (PageSize box : article.boxes) {
            RectF rect = box.getScaledRect(scale);
            rect.offset(x, y);
            canvas.drawRect(rect, overlayPaint);
        }
    }

    public final void notifyReadingMap() {
        ReadingMapListener readingMapListener = this.readingMapListener;
        if (readingMapListener != null && currentPage != null) {
            readingMapListener.onViewportChanged(this);
        }
    }

    /**
     * A tap at (x, y), measured from the top-left corner of the renderer's page at the current
     * scale. Links and items on the page win over articles; articles are opened by a single tap
     * only in tap mode (otherwise by a long press). pressLeft is false when the tap fell beside
     * the page.
     */
    public boolean handlePageTap(PageOverlayRenderer renderer, float x, float y, boolean tapMode, boolean pressLeft) {
        IssuePage page = renderer.getPageInfo();
        if (page == null || page.bounds == null || scale <= 0) {
            return false;
        }
        float pageX = x / scale;
        float pageY = y / scale;
        ArrayList<HighlightDrawable> overlays = renderer.getOverlays();
        if (pressLeft && overlays != null && listener != null) {
            RectF touch = new RectF(pageX - 2, pageY - 2, pageX + 2, pageY + 2);
            for (HighlightDrawable overlay : overlays) {
                if (overlay.type != 0 && overlay.payload != null && RectF.intersects(overlay.getBounds(), touch)) {
                    listener.onLink(overlay.payload);
                    return true;
                }
            }
        }
        if (!tapMode || !pressLeft) {
            return false;
        }
        Article article = page.hitTest(pageX, pageY);
        if (listener != null) {
            listener.onArticleTap(article, new PointF(lastTouchX, lastTouchY), page.pageNumber);
            return true;
        }
        return false;
    }

    /**
     * Long press on a page: (x, y) are unscaled page coordinates. The article under the point,
     * if any, goes to the listener.
     */
    public void notifyPageTap(MotionEvent event, IssuePage page, float x, float y) {
        if (listener == null || page == null) {
            return;
        }
        Article article = page.hitTest(x, y);
        listener.onArticleTap(article, new PointF(event.getX(), event.getY()), page.pageNumber);
    }

    /**
     * After a gesture: a page shown at fit size slides back to its centred position unless the
     * gesture turned the page.
     */
    public void settle() {
        if (scaling || currentPage == null) {
            return;
        }
        PageZoomController box = getDisplayBox();
        if (box == null) {
            return;
        }
        if (handleSwipe()) {
            return;
        }
        if (!hasZoom()) {
            int target = box.getCurrentIndex();
            scroller.startScroll((int) offsetX, (int) offsetY, (int) (target - offsetX), (int) -offsetY, 250);
            postInvalidateOnAnimation();
        }
        notifyReadingMap();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float previous = offsetX;
            offsetX = scroller.getCurrX();
            offsetY = scroller.getCurrY();
            velocityX = offsetX - previous;
            clampVertical();
            if (handleSwipe()) {
                // The page turned: the rest of this scroll is in the old page's place, so the
                // turned page slides to its centred place instead.
                stopScroll();
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (currentPage != null && w > 0 && h > 0) {
            setCurrentPage(currentPage, true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The unwrapped activity of this view, which holds the reader settings.
     */
    public final BaseActivity getReaderActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- nested types ----

    /**
     * Receives taps, links and page changes.
     */
    public interface Listener {
        void onArticleTap(Article article, PointF point, int page);

        void onLink(Object link);

        void onPageChanged(IssuePage page);
    }

    /**
     * Told whenever the viewport settles, so the reading position can be recorded.
     */
    public interface ReadingMapListener {
        void onViewportChanged(BaseRenderView view);
    }

    /**
     * A saved viewport.
     */
    public static final class ViewState {
        public IssuePage page;
        public float scale;
        public float offsetX;
        public float offsetY;
        public boolean fitWidth;
    }

    /**
     * A request to render a page bitmap for the given area and scale. The render source fills
     * bitmap; the renderer installs it if it still shows that page.
     */
    public static final class RenderRequest {
        public final int pageNumber;
        public final Rect rect;
        public final float scale;
        public volatile Bitmap bitmap;

        public RenderRequest(int pageNumber, Rect rect, float scale) {
            this.pageNumber = pageNumber;
            this.rect = rect;
            this.scale = scale;
        }
    }

    /**
     * Draws one page: its bitmap, rendered in the background for the latest render request, and
     * its overlays.
     */
    public final class PageRenderer extends PageOverlayRenderer {
        public final BaseRenderView baseRenderView = BaseRenderView.this;
        public final PublishProcessor<RenderRequest> requests = PublishProcessor.create();
        public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        public final Paint blankPaint = new Paint();
        public final Disposable renderSubscription;

        /** The render step as switchMap takes it: each request becomes its own RenderFlowableSource. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private io.reactivex.functions.Function<RenderRequest, org.reactivestreams.Publisher<Object>> renderHandler() {
            return (io.reactivex.functions.Function) new RxHandler(this, 3);
        }

        public PageRenderer() {
            blankPaint.setColor(Color.WHITE);
            // The latest request wins: a new page or size cancels the render still running.
            renderSubscription = requests.onBackpressureLatest()
                    .observeOn(Schedulers.io())
                    .switchMap(renderHandler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::install, ErrorLogger::log);
        }

        /**
         * Installs a rendered bitmap when the renderer still shows its page.
         */
        public void install(Object result) {
            RenderRequest request = (RenderRequest) result;
            IssuePage page = getPageInfo();
            Bitmap bitmap = request.bitmap;
            if (page == null || page.pageNumber != request.pageNumber || bitmap == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }
            Bitmap old = getCachedBitmap();
            setCachedBitmap(bitmap);
            setScale(page.bounds.width / (float) bitmap.getWidth());
            baseRenderView.postInvalidate();
            if (old != null && old != bitmap) {
                old.recycle();
            }
        }

        @Override
        public void drawPage(Canvas canvas, float scale, float x, float y, boolean current) {
            IssuePage page = getPageInfo();
            if (page == null || page.bounds == null) {
                return;
            }
            RectF target = new RectF(x, y, x + page.bounds.width * scale, y + page.bounds.height * scale);
            Bitmap bitmap = getCachedBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, target, bitmapPaint);
            } else {
                canvas.drawRect(target, blankPaint);
            }
            if (current) {
                buildOverlays();
                drawOverlays(getOverlays(), canvas, x, y, scale, 1.0f, getItems());
            }
        }

        @Override
        public boolean hasService() {
            IssuePage page = getPageInfo();
            if (page == null || page.layout == null || page.layout.getIssue() == null) {
                return false;
            }
            Service service = AppComponent2.getInstance().getServiceManager().getService(page.layout.getIssue().getServiceName());
            return service != null;
        }

        @Override
        public void setRenderListener(RenderRequest request) {
            if (request != null) {
                requests.onNext(request);
            }
        }

        @Override
        public BaseActivity getReaderSettings() {
            return getReaderActivity();
        }
    }

    // ---- gestures ----

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            stopScroll();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaling || currentPage == null) {
                return false;
            }
            offsetX -= distanceX;
            offsetY -= distanceY;
            velocityX = -distanceX;
            clampVertical();
            handleSwipe();
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            if (scaling || currentPage == null) {
                return false;
            }
            velocityX = vx;
            PageZoomController box = getDisplayBox();
            if (box == null) {
                return false;
            }
            if (hasZoom()) {
                scroller.fling((int) offsetX, (int) offsetY, (int) vx, (int) vy,
                        Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            } else {
                // A fling at fit size slides a whole page width in its direction; handleSwipe
                // turns the page on the way.
                int distance = box.getPageCount() + PAGE_GAP;
                scroller.startScroll((int) offsetX, (int) offsetY, vx < 0 ? -distance : distance, (int) -offsetY, 300);
            }
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatchTap(e);
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!isZoomEnabled()) {
                return false;
            }
            stopScroll();
            scaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            PageZoomController box = getDisplayBox();
            if (box == null || scale <= 0) {
                return false;
            }
            float fit = box.getOffset(fitWidth);
            float target = Math.max(fit * 0.75f, Math.min(scale * detector.getScaleFactor(), fit * MAX_ZOOM));
            float ratio = target / scale;
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY() - getPaddingTop();
            offsetX = focusX - (focusX - offsetX) * ratio;
            offsetY = focusY - (focusY - offsetY) * ratio;
            scale = target;
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            PageZoomController box = getDisplayBox();
            if (box == null) {
                return;
            }
            float widthFit = box.getPosition();
            float heightFit = box.getScale();
            // Ending close to one of the fit scales snaps to it and remembers that fit mode.
            if (widthFit > 0 && Math.abs(scale - widthFit) < widthFit * 0.05f) {
                saveFitWidth(true);
                fitWidth = true;
                resetZoom();
            } else if (heightFit > 0 && (scale < heightFit || Math.abs(scale - heightFit) < heightFit * 0.05f)) {
                saveFitWidth(false);
                fitWidth = false;
                resetZoom();
            } else {
                clampVertical();
                handleSwipe();
                invalidate();
                notifyReadingMap();
            }
        }
    }

    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            boolean handled = false;
            if (scaleDetector != null) {
                handled = scaleDetector.onTouchEvent(event);
            }
            if (gestureDetector != null && !scaling) {
                handled = gestureDetector.onTouchEvent(event) || handled;
            }
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
                settle();
            }
            return true;
        }
    }
}
