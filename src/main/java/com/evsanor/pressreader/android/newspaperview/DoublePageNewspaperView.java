/*
 * Shows an issue two pages at a time. It keeps three SpreadLayout instances, for the previous,
 * current and next pair of pages, and each holds a left and a right PageOverlayRenderer slot.
 * setCurrentPage snaps the requested page to its pair, fits the current spread and, when hasZoom()
 * is false, loads both neighbours. handleSwipe rotates the three spread references once offsetX
 * crosses a threshold and reloads the neighbour it vacated. The outer fields offsetX, offsetY,
 * scale and fitWidth are shared by the inner class, by drawing and by tap mapping, which turns raw
 * screen points into unscaled page coordinates.
 */
package com.evsanor.pressreader.android.newspaperview;

import activity.ActivityProvider;
import display.DisplayUtils;
import app.di2.AppComponent2;
import app.article.model.IssuePage;
import app.article.model.PageNavigation;
import app.article.model.PageSize;
import readingmap.ReadingMap.ReadingMapEntry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;

import java.lang.ref.WeakReference;

public class DoublePageNewspaperView extends BaseRenderView {
    /**
     * Horizontal inset used as offsetX for a spread that holds one page at an edge of the issue,
     * and as a clamp bound in handleSwipe and isVisibleAt.
     */
    public static final float edgeMargin = SIDE_PADDING + PAGE_GAP;
    /**
     * Tap tolerance of 5 density units converted to pixels; at density 2 it is 10 px on each side
     * of a spread's horizontal extent.
     */
    public static final float tapSlop = DisplayUtils.density * 5.0F;
    /**
     * Drawn over the fold only while both slots of a spread hold pages and shadowVisible is set.
     */
    public final Drawable spreadShadow;
    /**
     * handleSwipe reassigns these three references, so two of them may briefly alias one object;
     * the sibling loaders replace an aliased neighbour before they fill it.
     */
    public SpreadLayout previousSpread;
    public SpreadLayout currentSpread;
    public SpreadLayout nextSpread;

    public DoublePageNewspaperView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        spreadShadow = getResources().getDrawable(R.drawable.spread_shadow);
        // Alpha 180 of 255 keeps the fold shadow partly see-through.
        spreadShadow.setAlpha(180);
        // Runs in the constructor after spreadShadow is set, so detectors and the touch listener
        // exist before the first event.
        initGestureDetectors();
    }

    @Override
    public final void initGestureDetectors() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (currentPage == null) {
                    return false;
                }

                float x = e.getX();

                // getCurrentIndex is the spread's left x (the centring indent), so a tap more than
                // tapSlop left of the visible spread flips back; this test is skipped while the
                // current spread holds only a right page.
                if (!currentSpread.isEmpty() && x < currentSpread.getCurrentIndex()
                        - DoublePageNewspaperView.tapSlop) {
                    // A running view animation is cancelled so the flip does not start
                    // mid-animation.
                    Animation anim = DoublePageNewspaperView.this.getAnimation();
                    if (anim != null && !anim.hasEnded()) {
                        anim.cancel();
                    }

                    flipLeft(0);
                    return false;
                }

                // The right bound is the spread's pixel width (getPageCount) plus its left x, or
                // plus edgeMargin for a right-only spread, plus tapSlop. For example, width 800,
                // left x 100 and slop 10 send taps with x > 910 forward; left-only spreads never
                // flip right here.
                if (!currentSpread.isZoomed()
                        && x > currentSpread.getPageCount()
                        + (currentSpread.isEmpty() ? DoublePageNewspaperView.edgeMargin : currentSpread.getCurrentIndex())
                        + DoublePageNewspaperView.tapSlop) {
                    Animation anim = DoublePageNewspaperView.this.getAnimation();
                    if (anim != null && !anim.hasEnded()) {
                        anim.cancel();
                    }

                    flipRight(0);
                    return false;
                }

                // The tapped page defaults to the left page, or to the right page when the left
                // slot is empty.
                PageOverlayRenderer view = currentSpread.leftSlot;
                if (view.getPageInfo() == null) {
                    view = currentSpread.rightSlot;
                }

                IssuePage pageInfo = view.getPageInfo();

                if (pageInfo == null) {
                    return false;
                }

                if (pageInfo.bounds == null) {
                    return false;
                }

                boolean pressLeft = true;
                // xPos is measured from the spread's left edge; past the left page's scaled width,
                // with a right page present, it becomes relative to the right page.
                float xPos = e.getRawX() - offsetX;
                float xOffset = pageInfo.bounds.width * scale;
                if (currentSpread.rightSlot.getPageInfo() != null && xPos > xOffset) {
                    xPos -= xOffset;
                    view = currentSpread.rightSlot;
                } else if (currentSpread.leftSlot.getPageInfo() == null || currentSpread.rightSlot.getPageInfo() == null) {

                    PageSize bounds = currentSpread.leftSlot.getPageInfo() != null
                            ? currentSpread.leftSlot.getPageInfo().bounds : currentSpread.rightSlot.getPageInfo().bounds;
                    // Passing clickArea.top as the y value makes contains test only the horizontal
                    // range, given the rect has positive height.
                    RectF clickArea = bounds.getScaledRect(scale);

                    if (currentSpread.leftSlot.getPageInfo() != null
                            && !clickArea.contains(xPos, clickArea.top)) {
                        pressLeft = false;
                    }

                    // For a right-only spread, x is shifted by the spread width minus the page
                    // width before the range test.
                    if (currentSpread.rightSlot.getPageInfo() != null
                            && !clickArea.contains(
                                    (xPos - xOffset) + currentSpread.getPageCount(),
                                    clickArea.top)) {
                        pressLeft = false;
                    }
                }

                // The status bar only takes space when the window is not fullscreen.
                int statusBarHeight = 0;
                // The rect is filled only when the window is not fullscreen; otherwise
                // statusBarHeight stays 0.
                Rect rect = new Rect();
                if ((ActivityProvider.getActivity(getContext()).getWindow().getDecorView().getSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    ActivityProvider.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    statusBarHeight = rect.top;
                }

                // Raw Y minus status bar, top padding, vertical scroll and title height gives Y
                // from the page's top edge, still in scaled pixels.
                float yPos = e.getRawY() - statusBarHeight - getPaddingTop();
                yPos -= offsetY;
                yPos -= getPageTopOffset(currentPage, scale);
                // The user setting's tapMode compared with 0 is passed on as a flag, with the
                // tapped slot and page-relative coordinates.
                return handlePageTap(view, xPos, yPos, AppComponent2.getInstance().getUserSettings().tapMode == 0,
                        pressLeft);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float topOffset = getPageTopOffset(currentPage, scale);

                if (!currentSpread.isVisibleAt(e.getX())) {
                    return false;
                }
                // Any fling is stopped before the zoom so the spread does not keep moving under
                // it.
                stopScroll();

                // Double taps on or above the top padding are ignored.
                if (e.getRawY() <= getPaddingTop()) {
                    return false;
                }

                if (!isZoomEnabled()) {
                    // With zoom disabled the spread returns to its fitted scale and the tap is
                    // left unhandled.
                    resetZoom();
                    return false;
                }

                // The zoom is centred on the raw tap point, with Y corrected by the page's title
                // offset.
                return zoomAt(currentSpread, fitWidth, null, e.getRawX(),
                        e.getRawY() - topOffset, null);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // Scale gestures go through SafeScaleDetector so a rejected touch event is logged instead
        // of thrown.
        scaleDetector = new SafeScaleDetector(getContext(), new ScaleListener());

        setOnTouchListener(new TouchListener());
    }

    @Override
    public final void initBoxes() {
        // Three distinct spreads are created here; later code relies on them starting as separate
        // objects.
        currentSpread = new SpreadLayout();
        nextSpread = new SpreadLayout();
        previousSpread = new SpreadLayout();
    }

    /**
     * Fills nextSpread with the pair that follows the current spread, or empties it when there is
     * none.
     */
    @Override
    public final void loadNextSibling(final boolean forceUpdate) {
        // After a backward swap nextSpread may be the same object as currentSpread; a fresh
        // instance keeps the load below from overwriting the visible spread.
        if (nextSpread == currentSpread) {
            nextSpread = new SpreadLayout();
        }

        // With no page, no next page, or a current page that isFirstInSpread, the next spread is
        // released and replaced by an empty one.
        if (currentPage == null || currentPage.getNextPage() == null || currentPage.isFirstInSpread()) {
            nextSpread.recycleSlots();
            nextSpread = new SpreadLayout();
            return;
        }

        if (rtl) {
            IssuePage singlePage = currentPage;
            // Right-to-left at page number 2: the next spread holds only the following page, in
            // its left slot.
            if (singlePage.pageNumber == 2) {
                SpreadLayout.loadPages(nextSpread, singlePage.getNextPage(), null, forceUpdate);
                return;
            }
            SpreadLayout.loadPages(nextSpread, singlePage.getNextPage(), currentPage.getNextPage().getNextPage(), forceUpdate);
            return;
        }

        // Left-to-right, when the current page is not last in its spread or is a PageNavigation:
        // the next spread starts two pages ahead. getPageNPlus1() fills its right slot when that
        // page has no follower. With fewer than two pages ahead, nextSpread is emptied.
        if (!currentPage.isLastInSpread() || currentPage instanceof PageNavigation) {
            if (currentPage.getNextPage().getNextPage() != null) {
                IssuePage nextPage = currentPage.getNextPage().getNextPage();
                IssuePage nextNextPage = (nextPage.getNextPage() == null) ? getPageNPlus1() : nextPage.getNextPage();
                SpreadLayout.loadPages(nextSpread, nextPage, nextNextPage, forceUpdate);
            } else {
                nextSpread.recycleSlots();
                nextSpread = new SpreadLayout();
            }
            return;
        }

        // Left-to-right from a page that is last in its spread: the next spread is simply the two
        // following pages.
        SpreadLayout.loadPages(nextSpread, currentPage.getNextPage(), currentPage.getNextPage().getNextPage(), forceUpdate);
    }

    /**
     * Fills previousSpread with the pair before the current spread, or empties it when there is
     * none.
     */
    @Override
    public final void loadPrevSibling(final boolean forceUpdate) {
        // After a forward swap previousSpread may be the same object as currentSpread; it is
        // replaced before loading.
        if (previousSpread == currentSpread) {
            previousSpread = new SpreadLayout();
        }

        // No previous spread when the current page isLastInSpread, or, right-to-left, when fewer
        // than two pages precede it.
        if (currentPage == null || currentPage.isLastInSpread()
                || (rtl && currentPage.getPreviousPage().getPreviousPage() == null)) {
            previousSpread.recycleSlots();
            previousSpread = new SpreadLayout();
            return;
        }

        if (rtl) {
            // Right-to-left: a first-in-spread page has the two pages before it as its previous
            // pair; otherwise the pair is the third and second pages back.
            if (currentPage.isFirstInSpread()) {
                SpreadLayout.loadPages(previousSpread, currentPage.getPreviousPage().getPreviousPage(), currentPage.getPreviousPage(), forceUpdate);
            } else {
                SpreadLayout.loadPages(previousSpread, currentPage.getPreviousPage().getPreviousPage().getPreviousPage(), currentPage.getPreviousPage().getPreviousPage(), forceUpdate);
            }
            return;
        }

        IssuePage singlePage = currentPage;
        // Left-to-right at page number 2: the previous spread pairs getPage0() in the left slot
        // with the preceding page.
        if (singlePage.pageNumber == 2) {
            SpreadLayout.loadPages(previousSpread, getPage0(), currentPage.getPreviousPage(), forceUpdate);
            return;
        }

        SpreadLayout.loadPages(previousSpread, currentPage.getPreviousPage().getPreviousPage(), currentPage.getPreviousPage(), forceUpdate);
    }

    @Override
    public final void release() {
        if (currentSpread != null) {
            // Only the current spread's slots are released here before the base class release.
            currentSpread.recycleSlots();
        }

        super.release();
    }

    @Override
    public final void saveFitWidth(final boolean fitWidth) {
        // The key is scoped to the issue's cid and is the same one isFitWidth reads; apply()
        // stores the preference asynchronously.
        final String key = String.format("Newspaperview_fitwidth_%s",
                currentPage.layout.getIssue().getCid());
        AppComponent2.getInstance().getUserSettings().preferences.edit().putBoolean(key, fitWidth).apply();
    }

    @Override
    public final boolean handleSwipe() {
        // No spread swap or edge clamping while a pinch is in progress.
        if (scaling) {
            return false;
        }

        // Backward swap happens once offsetX passes the current left x plus half the previous
        // spread's width at its own fit scale. For example, left x 100 and width 800 give a swap
        // at offsetX >= 500.
        if (offsetX > 0 && velocityX > 0
                && previousSpread.getPageCount() > 0
                && offsetX >= currentSpread.getCurrentIndex()
                + previousSpread.locatePage(previousSpread.getOffset(fitWidth)) / 2) {
            // Right-to-left, the new current page is taken from the right slot first, otherwise
            // from the left.
            if (rtl) {
                currentPage = previousSpread.rightSlot.getPageInfo() != null
                        ? previousSpread.rightSlot.getPageInfo() : previousSpread.leftSlot.getPageInfo();
            } else {
                currentPage = previousSpread.leftSlot.getPageInfo() != null
                        ? previousSpread.leftSlot.getPageInfo() : previousSpread.rightSlot.getPageInfo();
            }
            // The order matters: the old next spread is released, the current spread becomes next
            // and the previous becomes current, and only then is a new previous spread loaded from
            // the updated currentPage.
            nextSpread.recycleSlots();
            nextSpread = currentSpread;
            currentSpread = previousSpread;
            loadPrevSibling(false);
            // offsetX moves by the new current spread's width at its fit scale plus PAGE_GAP so
            // the view keeps its place. For example, offsetX 500, width 800 and gap 20 leave -320.
            offsetX -= currentSpread.locatePage(currentSpread.getOffset(fitWidth));
            offsetX -= PAGE_GAP;
            offsetY = 0.0F;
            // refreshLayout recomputes fitWidth and scale for the new spread and reports the page
            // change.
            refreshLayout();
            return true;
        }

        if (offsetX < 0 && velocityX < 0 && nextSpread.getPageCount() > 0) {
            float offset = Math.abs(offsetX);
            int pageWidth;
            int firstVisible;

            // Forward threshold when pannable: the current width minus twice the next spread's
            // centring indent. Otherwise: half the current width minus the next spread's left x.
            // For example, width 800 and left x 100 give a swap when |offsetX| > 300.
            if (hasZoom()) {
                pageWidth = currentSpread.getPageCount();
                // indexAt returns 0 when the next spread is wider than the view at its fit scale,
                // otherwise its centring indent.
                firstVisible = nextSpread.indexAt(nextSpread.getOffset(fitWidth)) * 2;
            } else {
                pageWidth = currentSpread.getPageCount() / 2;
                firstVisible = nextSpread.getCurrentIndex();
            }

            if (offset > pageWidth - firstVisible) {
                if (rtl) {
                    currentPage = nextSpread.rightSlot.getPageInfo() != null
                            ? nextSpread.rightSlot.getPageInfo() : nextSpread.leftSlot.getPageInfo();
                } else {
                    currentPage = nextSpread.leftSlot.getPageInfo();
                }
                // Mirror of the backward rotation: the old previous spread is released, the
                // current becomes previous and the next becomes current before the new next spread
                // is loaded.
                previousSpread.recycleSlots();
                previousSpread = currentSpread;
                currentSpread = nextSpread;
                loadNextSibling(false);
                // getPageCount here is the old spread's width at the still unchanged scale. For
                // example, offsetX -350, width 800 and gap 20 give 470.
                offsetX += previousSpread.getPageCount();
                offsetX += PAGE_GAP;
                offsetY = 0.0F;
                refreshLayout();
                return true;
            }
        }

        if (hasZoom()) {
            // A right-only current spread cannot be dragged right past 0; the left edge callback
            // fires first.
            if (currentSpread.isEmpty() && offsetX >= 0.0F) {
                onReachLeftEdge();
                offsetX = 0.0F;
            }

            if (currentSpread.isZoomed()) {
                // A page wider than the view stops at its right edge. For example, view 1000 and
                // page 1500 clamp offsetX to -500.
                float width = currentSpread.leftSlot.getPageInfo().bounds.getScaledRect(scale).width();
                if (width > getViewWidth()) {
                    if (-offsetX + getViewWidth() > width) {
                        onReachRightEdge();
                        offsetX = getViewWidth() - width;
                    }
                }
            }
        } else {
            // Without zoom, a right-only spread is held at edgeMargin at most.
            if (currentSpread.isEmpty() && offsetX - edgeMargin > 0.0F) {
                offsetX = edgeMargin;
            } else if (currentSpread.isZoomed()) {
                // A left-only spread cannot move left of minScrollX. For example, right-to-left
                // with view 1000, width 400 and margin 24 gives 576; left-to-right it is the
                // spread's left x.
                float minScrollX = rtl ? (getViewWidth() - currentSpread.getPageCount() - edgeMargin) : currentSpread.getCurrentIndex();
                if (offsetX - minScrollX < 0.0F) {
                    offsetX = minScrollX;
                }
            }
        }

        // false means no spread was swapped; offsetX may still have been clamped.
        return false;
    }

    /**
     * Rebuilds both slots' overlays, re-subscribes the slots to this view and rebuilds their click
     * areas, in that order.
     */
    public final void clearSpreadState() {
        SpreadLayout spread = this.currentSpread;
        spread.leftSlot.buildOverlays();
        spread.rightSlot.buildOverlays();
        spread.reset();
        spread.onLayoutChanged();
    }

    public final void refreshLayout() {
        // fitWidth is re-read from preferences because the new current page may belong to an issue
        // with a different saved value.
        fitWidth = isFitWidth();
        scale = currentSpread.getOffset(fitWidth);
        clearSpreadState();
        postInvalidate();
        if (getListener() != null) {
            getListener().onPageChanged(currentPage);
        }
    }

    public final boolean isFitWidth() {
        // false when no page is set or the issue has no saved value.
        return currentPage != null && AppComponent2.getInstance().getUserSettings().preferences
                .getBoolean(String.format("Newspaperview_fitwidth_%s", currentPage.layout.getIssue().getCid()), false);
    }

    @Override
    public ReadingMapEntry[] getRenderViewReadingMapData() {
        ReadingMapEntry[] data;
        if (currentSpread.leftSlot.getPageInfo() != null && currentSpread.rightSlot.getPageInfo() != null) {
            data = new ReadingMapEntry[2];

            if (hasZoom()) {
                float leftWidth = currentSpread.getLeftWidth();
                float rightWidth = currentSpread.getRightWidth();
                // Share of the view width covered by the visible part of the left page, clamped to
                // [0, 1]. For example, offsetX -200, leftWidth 700 and view 1000 give 0.5.
                float middle = Math.min(1.0F, Math.max(0.0F, offsetX + leftWidth) / getViewWidth());

                // Entry values: left fraction -offsetX/leftWidth, top fraction -offsetY/page
                // height (getFirstVisible), right fraction (offsetX+leftWidth)/leftWidth, height
                // ratio, zoom in density-independent percent, scale over fitHeightScale, visible
                // share and page number. For example, offsetX -200 and leftWidth 700 give about
                // 0.29 and 0.71.
                data[0] = new ReadingMapEntry(
                        -offsetX / leftWidth,
                        -offsetY / currentSpread.getFirstVisible(),
                        (offsetX + leftWidth) / leftWidth,
                        (float) getViewHeight() / currentSpread.getFirstVisible(),
                        scale * 100.0F / DisplayUtils.density,
                        scale / currentSpread.fitHeightScale,
                        middle,
                        currentSpread.leftSlot.getPageInfo().pageNumber
                );


                // The right page's horizontal range starts where the left page ends, clamped at 0,
                // and runs to the view's right edge.
                data[1] = new ReadingMapEntry(
                        Math.max(0.0F, -(offsetX + leftWidth) / rightWidth),
                        -offsetY / currentSpread.getFirstVisible(),
                        (getViewWidth() - leftWidth - offsetX) / rightWidth,
                        (float) getViewHeight() / currentSpread.getFirstVisible(),
                        scale * 100.0F / DisplayUtils.density,
                        scale / currentSpread.fitHeightScale,
                        Math.min(1.0F, Math.max(0.0F, getViewWidth()
                                - leftWidth - offsetX) / getViewWidth()),
                        currentSpread.rightSlot.getPageInfo().pageNumber
                );

                // Pages with a visible share under 0.00001 become null, so callers may receive an
                // array with null entries.
                if (data[0].visibleRatio < 0.00001F) {
                    data[0] = null;
                }

                if (data[1].visibleRatio < 0.00001F) {
                    data[1] = null;
                }
            } else {
                // Without zoom each page is reported fully visible horizontally and given half of
                // the view.
                data[0] = new ReadingMapEntry(
                        0.0F,
                        -offsetY / currentSpread.getFirstVisible(),
                        1.0F,
                        (float) getViewHeight() / currentSpread.getFirstVisible(),
                        scale * 100.0F / DisplayUtils.density,
                        scale / currentSpread.fitHeightScale,
                        0.5F,
                        currentSpread.leftSlot.getPageInfo().pageNumber
                );

                data[1] = new ReadingMapEntry(
                        0.0F,
                        -offsetY / currentSpread.getFirstVisible(),
                        1.0F,
                        (float) getViewHeight() / currentSpread.getFirstVisible(),
                        scale * 100.0F / DisplayUtils.density,
                        scale / currentSpread.fitHeightScale,
                        0.5F,
                        currentSpread.rightSlot.getPageInfo().pageNumber
                );
            }
        } else {
            data = new ReadingMapEntry[1];

            if (hasZoom()) {
                // A single zoomed page reports its scroll and view size as fractions of the spread
                // width and page height.
                data[0] = new ReadingMapEntry(
                        -offsetX / currentSpread.getPageCount(),
                        -offsetY / currentSpread.getFirstVisible(),
                        (float) getViewWidth() / currentSpread.getPageCount(),
                        (float) getViewHeight() / currentSpread.getFirstVisible(),
                        scale * 100.0F / DisplayUtils.density,
                        scale / currentSpread.fitHeightScale,
                        1.0F,
                        currentPage.pageNumber
                );
            } else {
                data[0] = new ReadingMapEntry(
                        0.0F,
                        -offsetY / currentSpread.getFirstVisible(),
                        1.0F,
                        (float) getViewHeight() / currentSpread.getFirstVisible(),
                        scale * 100.0F / DisplayUtils.density,
                        scale / currentSpread.fitHeightScale,
                        1.0F,
                        currentPage.pageNumber
                );
            }
        }

        return data;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // Logos are hidden each frame; drawSpread shows them again only for blocked pages that are
        // drawn.
        getNewspaperRenderView().hideLogos();
        if (currentSpread.leftSlot.getPageInfo() == null && currentSpread.rightSlot.getPageInfo() == null) {
            return;
        }
        if (selectedArticle == null) {
            // With no selected article the highlight is turned off so a stale marker is not drawn.
            highlightVisible = false;
        }
        float titleHeight = getPageTopOffset(currentSpread.getPrimaryPage(), scale);

        // The current spread is drawn first, at the shared offsets and scale; neighbours and the
        // article marker follow.
        currentSpread.drawSpread(canvas, offsetX,
                offsetY + getPaddingTop() + titleHeight, scale, true);
        if (!scaling && highlightVisible) {
            // The article marker is placed from currentPage's bounds, as for a left page.
            float articleMarkerX = offsetX + currentPage.bounds.left * scale;
            float articleMarkerY = getPaddingTop() + offsetY + currentPage.bounds.top * scale;
            float articleMarkerCanvasScale = scale;
            // When the selected article's cover is the right page, the marker uses the right
            // page's height-matched scale and starts after the left page's width, as drawSpread
            // does.
            if (currentSpread.rightSlot != null
                    && currentSpread.rightSlot.getPageInfo() != null && selectedArticle != null
                    && selectedArticle.cover.pageNumber == currentSpread.rightSlot.getPageInfo().pageNumber) {
                articleMarkerCanvasScale = scale * currentPage.bounds.height;
                articleMarkerCanvasScale /= currentSpread.rightSlot.getPageInfo().bounds.height;
                articleMarkerX = offsetX + currentPage.bounds.width * scale
                        + currentSpread.rightSlot.getPageInfo().bounds.left * articleMarkerCanvasScale;
                articleMarkerY = getPaddingTop() + offsetY + currentSpread.rightSlot.getPageInfo().bounds.top * articleMarkerCanvasScale;
            }

            drawArticleOverlay(canvas, articleMarkerX, articleMarkerY + titleHeight, articleMarkerCanvasScale);
        }

        // Neighbours are drawn at their own fit scale and sibling x, with no vertical scroll
        // applied.
        if (nextSpread.getPageCount() > 0) {
            float nextSpreadOffsetX = getSiblingNextX();
            nextSpread.drawSpread(canvas, nextSpreadOffsetX,
                    getPaddingTop() + getPageTopOffset(nextSpread.getPrimaryPage(),
                            nextSpread.getOffset(fitWidth)), nextSpread.getOffset(fitWidth), false);
        }
        if (previousSpread.getPageCount() > 0) {
            float previousSpreadOffsetX = getSiblingPrevX();
            previousSpread.drawSpread(canvas, previousSpreadOffsetX,
                    getPaddingTop() + getPageTopOffset(previousSpread.getPrimaryPage(),
                            previousSpread.getOffset(fitWidth)), previousSpread.getOffset(fitWidth), false);
        }

        super.onDraw(canvas);
    }

    @Override
    public void setCurrentPage(IssuePage page, final boolean forcePreload) {
        if (page == null) {
            return;
        }

        selectedArticle = null;

        // Clearing the lowest bit tests evenness; 7 becomes 6, so page 7 is odd.
        boolean isEven = (page.pageNumber >> 1 << 1) == page.pageNumber;
        if (!isEven) {
            if (rtl) {
                if (!page.isLastSpread()) {
                    // An odd page that is not in the last spread is replaced by the list entry at
                    // index (pageNumber with low bit cleared) minus 1; page 7 gives index 5.
                    int index = (page.pageNumber >> 1 << 1) - 1;
                    page = page.layout.getPages(false).get(index);
                }
            } else {
                if (!page.isLastInSpread()) {
                    int index = (page.pageNumber >> 1 << 1) - 1;
                    page = page.layout.getPages(false).get(index);
                }
            }
        }

        currentPage = page;

        if (page != null) {
            if (rtl) {
                // Right-to-left pairs the previous page (left slot) with the page (right slot),
                // except in the last spread, where the page sits left of getPageNPlus1().
                if (!page.isLastSpread()) {
                    SpreadLayout.loadPages(currentSpread, page.getPreviousPage(), page,
                            forcePreload);
                } else {
                    SpreadLayout.loadPages(currentSpread, page, getPageNPlus1(), forcePreload);
                }
            } else {
                // Left-to-right, a last-in-spread page sits on the right of getPage0(); otherwise
                // it pairs with the next page.
                if (page.isLastInSpread()) {
                    SpreadLayout.loadPages(currentSpread, getPage0(), page, forcePreload);
                } else {
                    SpreadLayout.loadPages(currentSpread, page, page.getNextPage(),
                            forcePreload);
                }
            }
        }

        fitWidth = isFitWidth();
        // The scale must be set before getCurrentIndex below, which measures the spread at this
        // scale.
        scale = currentSpread.getOffset(fitWidth);
        float nextOffsetX = currentSpread.getCurrentIndex();

        // && binds tighter than ||: a single page at the issue's edge is pinned to edgeMargin,
        // mirrored for right-to-left; other spreads start at their centring indent.
        if (rtl && page.isFirstInSpread() || !rtl && page.isLastInSpread()) {
            offsetX = (rtl ? getViewWidth() - edgeMargin - currentSpread.getPageCount() : edgeMargin);
        } else {
            offsetX = nextOffsetX;
        }

        offsetY = 0;

        // Sibling spreads are loaded only when hasZoom() is false.
        if (!hasZoom()) {
            loadNextSibling(forcePreload);
            loadPrevSibling(forcePreload);
        }

        clearSpreadState();

        postInvalidate();

        if (getListener() != null) {
            getListener().onPageChanged(page);
        }
    }

    @Override
    public final boolean isSinglePage() {
        return false;
    }

    @Override
    public final void dispatchTap(final MotionEvent e) {
        // Taps are dropped until a page is set, taps are enabled and the view is shown and laid
        // out.
        if (currentPage == null || !isTapEnabled() || !isShown() || !isLayoutReady()) {
            return;
        }

        float topOffset = getPageTopOffset(currentPage, scale);

        if (!currentSpread.isVisibleAt(e.getX())) {
            return;
        }

        if (getListener() != null) {
            // The tapped page starts as the left page, or currentPage when the left slot is empty.
            IssuePage clickedPage = currentSpread.leftSlot.getPageInfo() != null
                    ? currentSpread.leftSlot.getPageInfo() : currentPage;
            float xPos = e.getRawX() - offsetX;
            float leftWidth = clickedPage.bounds.width * scale;
            float pageScale = scale;

            if (currentSpread.rightSlot.getPageInfo() != null && xPos > leftWidth) {
                xPos -= leftWidth;
                clickedPage = currentSpread.rightSlot.getPageInfo();

                if (currentSpread.leftSlot.getPageInfo() != null) {
                    // The right page is drawn scaled to the left page's height, so its tap scale
                    // matches. For example, scale 0.5 with heights 1000 and 800 gives 0.625.
                    pageScale *= (float) currentSpread.leftSlot.getPageInfo().bounds.height
                            / (float) currentSpread.rightSlot.getPageInfo().bounds.height;
                }
            }

            // Dividing by the page scale yields unscaled page coordinates; for example, 300 px at
            // scale 0.5 is 600.
            xPos /= pageScale;
            float yPos = e.getRawY() - getPaddingTop() - offsetY;
            yPos -= topOffset;
            yPos /= pageScale;
            notifyPageTap(e, clickedPage, xPos, yPos);
        }
    }

    @Override
    public PageZoomController getDisplayBox() {
        return currentSpread;
    }

    @Override
    public PageZoomController getSiblingBoxNext() {
        return nextSpread;
    }

    @Override
    public PageZoomController getSiblingBoxPrev() {
        return previousSpread;
    }

    /**
     * Holds one pair of pages and derives its fit scales and pixel extents, reading the outer
     * view's scale, rtl and fitWidth.
     */
    public final class SpreadLayout implements PageZoomController {
        public final PageOverlayRenderer leftSlot;
        public final PageOverlayRenderer rightSlot;
        /**
         * Scale at which the spread's width fills the view; set by refresh.
         */
        public float fitWidthScale;
        /**
         * Scale at which the taller page fills the view height, capped at fitWidthScale; 0 until
         * refresh finds a measured view.
         */
        public float fitHeightScale;

        public SpreadLayout() {
            leftSlot = createPageRenderer();
            rightSlot = createPageRenderer();
        }

        @Override
        public final void reset() {
            // Each call adds two more subscriptions to the outer disposables.
            disposables.addAll(
                    leftSlot.observeView(new WeakReference<>(DoublePageNewspaperView.this)),
                    rightSlot.observeView(new WeakReference<>(DoublePageNewspaperView.this))
            );
        }

        @Override
        public final boolean isEmpty() {
            // True when the outer view's current spread has an empty left slot and a page in its
            // right slot.
            return currentSpread.leftSlot.getPageInfo() == null && currentSpread.rightSlot.getPageInfo() != null;
        }

        @Override
        public final boolean isZoomed() {
            // True when the outer view's current spread has a left page and an empty right slot.
            return currentSpread.leftSlot.getPageInfo() != null
                    && currentSpread.rightSlot.getPageInfo() == null;
        }

        public final void drawSpread(final Canvas canvas, final float offsetX, final float offsetY, final float scale,
                                     final boolean isCurrentSpread) {
            if (leftSlot.getPageInfo() == null && rightSlot.getPageInfo() == null) {
                return;
            }

            // With one page, primary and secondary bounds are the same page, so rightScale equals
            // scale.
            RectF primaryPageBounds = (leftSlot.getPageInfo() != null
                    ? leftSlot.getPageInfo().bounds
                    : rightSlot.getPageInfo().bounds).getScaledRect(scale);

            RectF secondaryPageBounds = (rightSlot.getPageInfo() != null
                    ? rightSlot.getPageInfo().bounds
                    : leftSlot.getPageInfo().bounds).getScaledRect(scale);

            if (!(leftSlot.getPageInfo() instanceof PageNavigation)) {
                leftSlot.drawPage(canvas, scale, offsetX, offsetY, isCurrentSpread);

                if (leftSlot.getPageInfo() != null && leftSlot.isBlocked(pdfController)) {
                    // A blocked page gets its logo centred horizontally on the page's drawn area.
                    getNewspaperRenderView().showLogo(leftSlot.getPageInfo().pageNumber,
                            getLeftWidth() / 2.0F + offsetX,
                            leftSlot.hasService(),
                            leftSlot.isCurrentPage(pdfController));
                }
            }

            if (!(rightSlot.getPageInfo() instanceof PageNavigation)) {
                // The right page is scaled to the height of the left one.
                float rightScale = primaryPageBounds.height() * scale / secondaryPageBounds.height();
                rightSlot.drawPage(canvas, rightScale,
                        offsetX + (leftSlot.getPageInfo() != null
                                ? primaryPageBounds.width() : 0.0F), offsetY, isCurrentSpread);

                if (rightSlot.getPageInfo() != null && rightSlot.isBlocked(pdfController)) {
                    getNewspaperRenderView().showLogo(rightSlot.getPageInfo().pageNumber,
                            getRightWidth() / 2.0F
                                    + (offsetX + (leftSlot.getPageInfo() != null ? primaryPageBounds.width() : 0.0F)),
                            rightSlot.hasService(),
                            rightSlot.isCurrentPage(pdfController));
                }
            }

            if (shadowVisible && leftSlot.getPageInfo() != null && rightSlot.getPageInfo() != null) {
                // The shadow is a band 346 scale units wide centred on the fold, trimmed by
                // offsetY at top and bottom.
                spreadShadow.setBounds((int) (primaryPageBounds.width() + offsetX
                                - 173.0F * scale),
                        Math.round(offsetY),
                        (int) (primaryPageBounds.width() + offsetX
                                + 173.0F * scale),
                        getHeight() - Math.round(offsetY));
                spreadShadow.draw(canvas);
            }

            // Menu icons are placed from each slot's width at this scale; a zero width means no
            // icon.
            int leftPageWidth = leftSlot.getPageWidth(scale);
            int rightPageWidth = rightSlot.getPageWidth(scale);
            int totalWidth = leftPageWidth + rightPageWidth;

            if (leftPageWidth > 0) {
                leftSlot.drawMenuIcon(canvas, offsetX, offsetY, leftPageWidth, totalWidth, false);
            }

            if (rightPageWidth > 0) {
                rightSlot.drawMenuIcon(canvas, offsetX, offsetY, rightPageWidth, totalWidth, true);
            }

        }

        /**
         * Releases both renderers; callers replace the spread with a new instance afterwards.
         */
        public final void recycleSlots() {
            leftSlot.release();
            rightSlot.release();
        }

        @Override
        public final PageOverlayRenderer[] getPageViews() {
            return new PageOverlayRenderer[]{leftSlot, rightSlot};
        }

        public final IssuePage getPrimaryPage() {
            return leftSlot.getPageInfo() == null ? rightSlot.getPageInfo() : leftSlot.getPageInfo();
        }

        @Override
        public final float getScale() {
            // getScale, getPosition and getOffset expose the two fit scales; getOffset picks by
            // the fit-width flag.
            return fitHeightScale;
        }

        @Override
        public final float getPosition() {
            return fitWidthScale;
        }

        @Override
        public final float getOffset(final boolean fitWidth) {
            return fitWidth ? fitWidthScale : fitHeightScale;
        }

        @Override
        public final boolean canScroll(final float offset) {
            // True when the given scale exceeds fitWidthScale, making the spread wider than the
            // view; false for zero or before refresh.
            return offset != 0 && fitWidthScale != 0 && offset > fitWidthScale;
        }

        @Override
        public final int getPageCount() {
            // Spread width in pixels at the outer view's scale.
            return locatePage(scale);
        }

        @Override
        public final int getFirstVisible() {
            // First page's height in pixels at the outer view's scale.
            return findPage(scale);
        }

        @Override
        public final int locatePage(final float scale) {
            if (leftSlot.getPageInfo() == null && rightSlot.getPageInfo() == null) {
                return 0;
            }

            IssuePage firstPage = leftSlot.getPageInfo() != null
                    ? leftSlot.getPageInfo() : rightSlot.getPageInfo();

            float leftWidth = leftSlot.getPageInfo() != null ? firstPage.bounds.getScaledRect(scale).width()
                    : 0;

            IssuePage secondPage = rightSlot.getPageInfo() != null ? rightSlot.getPageInfo() : leftSlot.getPageInfo();

            float rightWidth = rtl && rightSlot.getPageInfo() == null ? 0 : secondPage.bounds.getScaledRect(
                    scale * firstPage.bounds.height / secondPage.bounds.height).width();

            return (int) (leftWidth + rightWidth);
        }

        @Override
        public final int indexAt(float offsetX) {
            if (canScroll(offsetX)) {
                return 0;
            }

            return (getOuter().getViewWidth() - locatePage(offsetX)) / 2;
        }

        @Override
        public final int findPage(final float scale) {
            if (leftSlot.getPageInfo() == null && rightSlot.getPageInfo() == null) {
                return 0;
            }

            IssuePage firstPage = leftSlot.getPageInfo() == null ? rightSlot.getPageInfo() : leftSlot.getPageInfo();
            return (int) firstPage.bounds.getScaledRect(scale).height();

        }

        @Override
        public final boolean isAnimating() {
            return DoublePageNewspaperView.this.fitWidth;
        }

        @Override
        public final int getCurrentIndex() {
            // Left x of the spread at the outer view's scale.
            return indexAt(scale);
        }

        @Override
        public final boolean isVisibleAt(final float offsetX) {
            if (canScroll(getOuter().scale)) {
                return true;
            }

            float minimumScrollPos;
            // Single-page spreads are placed at edgeMargin, or mirrored from the right edge in
            // right-to-left order.
            if (rtl ? isZoomed() : isEmpty()) {
                minimumScrollPos = rtl
                        ? (getOuter().getViewWidth() - DoublePageNewspaperView.edgeMargin - currentSpread.getPageCount())
                        : DoublePageNewspaperView.edgeMargin;
            } else {
                minimumScrollPos = getCurrentIndex();
            }

            if (offsetX > minimumScrollPos - DoublePageNewspaperView.tapSlop) {
                int leftEdgeWidth = (int) (leftSlot.getPageInfo() != null
                        ? leftSlot.getPageInfo().bounds.getScaledRect(getOuter().scale).width() : 0.0F);
                int rightEdgeWidth = (int) (rightSlot.getPageInfo() != null
                        ? rightSlot.getPageInfo().bounds.getScaledRect(getOuter().scale).width() : 0.0F);

                return offsetX < leftEdgeWidth + rightEdgeWidth + minimumScrollPos
                        + DoublePageNewspaperView.tapSlop;
            }

            return false;
        }

        @Override
        public final void refresh() {
            fitHeightScale = 0.0F;
            final float viewportHeight = getViewHeight();
            final float viewportWidth = getViewWidth();

            // Before layout the view has no size; fitHeightScale stays 0 and fitWidthScale keeps
            // its old value.
            if (viewportHeight <= 0.0F || viewportWidth <= 0.0F) {
                return;
            }

            if (leftSlot.getPageInfo() != null) {
                fitHeightScale = Math.max(fitHeightScale,
                        viewportHeight / leftSlot.getPageInfo().bounds.height);
            }

            if (rightSlot.getPageInfo() != null) {
                fitHeightScale = Math.max(fitHeightScale,
                        viewportHeight / rightSlot.getPageInfo().bounds.height);
            }

            // Spread width at scale 1.0, used for the fit-width scale.
            int pageWidth = locatePage(1.0F);

            // || binds looser than &&: the width is doubled for a right-only spread, or a
            // left-only spread in right-to-left order.
            pageWidth = leftSlot.getPageInfo() == null || rightSlot.getPageInfo() == null && rtl ? pageWidth * 2 : pageWidth;

            // For example, view width 1000 and two 1200-wide pages give 1000 / 2400, about 0.417;
            // a view 800 high and page 1600 high give 0.5, which is then capped at 0.417.
            fitWidthScale = viewportWidth / pageWidth;

            if (fitHeightScale > fitWidthScale) {
                fitHeightScale = fitWidthScale;
            }
        }

        public final float getLeftWidth() {
            if (leftSlot == null || leftSlot.getPageInfo() == null) {
                return 0;
            }

            PageSize bounds = leftSlot.getPageInfo().bounds;
            return bounds.getScaledRect(getOuter().scale).width();
        }

        /**
         * The right page's width at the height-matched scale, or at the plain scale when there is
         * no left page.
         */
        public final float getRightWidth() {
            if (rightSlot == null || rightSlot.getPageInfo() == null) {
                return 0;
            }

            if (leftSlot == null || leftSlot.getPageInfo() == null) {
                return rightSlot.getPageInfo().bounds.getScaledRect(getOuter().scale).width();
            }

            PageSize bounds = rightSlot.getPageInfo().bounds;
            float scale = getOuter().scale * leftSlot.getPageInfo().bounds.height
                    / bounds.height;

            return bounds.getScaledRect(scale).width();
        }

        @Override
        public final void onLayoutChanged() {
            leftSlot.rebuildClickAreas();
            rightSlot.rebuildClickAreas();
        }

        public static void loadPages(final SpreadLayout sl, IssuePage leftPage, IssuePage rightPage,
                                     final boolean forceUpdate) {
            if (forceUpdate || sl.leftSlot.getPageInfo() != leftPage || sl.rightSlot.getPageInfo() != rightPage) {
                sl.leftSlot.setPage(leftPage);
                sl.rightSlot.setPage(rightPage);
                sl.refresh();
                Rect rect = sl.getOuter().adjustRenderRect(
                        new Rect(0, 0, sl.getOuter().getViewWidth() / 2, sl.getOuter().getViewHeight()));
                if (sl.leftSlot.getPageInfo() != null)
                    sl.leftSlot.setRenderListener(new RenderRequest(sl.leftSlot.getPageInfo().pageNumber, rect,
                            sl.getOffset(sl.getOuter().fitWidth)));

                if (sl.rightSlot.getPageInfo() != null)
                    sl.rightSlot.setRenderListener(new RenderRequest(sl.rightSlot.getPageInfo().pageNumber, rect,
                            sl.getOffset(sl.getOuter().fitWidth)));
            }
        }

        private DoublePageNewspaperView getOuter() {
            return DoublePageNewspaperView.this;
        }
    }
}
