/*
 * Shows one issue page at a time using three PageBox slots. displayBox holds the current page, and
 * nextBox and prevBox hold neighbours that are drawn beside it. setCurrentPage loads the page,
 * takes the scale from the per-issue fit-width preference, centres the page, and loads the
 * neighbours only when the view is not zoomed. handleSwipe rotates the slots once the horizontal
 * offset passes a threshold, releases the renderer that drops out, loads the new outer neighbour
 * and refreshes the layout. Taps are mapped to page coordinates by removing the scroll offsets,
 * the padding and the page top offset.
 */
package com.evsanor.pressreader.android.newspaperview;

import activity.ActivityProvider;
import app.article.model.IssuePage;
import app.article.model.PageNavigation;
import app.di2.AppComponent2;
import display.DisplayUtils;
import readingmap.ReadingMap.ReadingMapEntry;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;

import java.lang.ref.WeakReference;

public class SinglePageNewspaperView extends BaseRenderView {
	/**
	 * The slots rotate on swipe and can briefly alias one another. loadNextSibling and
	 * loadPrevSibling replace an aliased slot with a fresh PageBox before loading into it.
	 */
	public PageBox displayBox, nextBox, prevBox;

	public SinglePageNewspaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetectors();
	}

	@Override
	public final void initGestureDetectors() {
		gestureDetector = new GestureDetector(this.getContext(), new BaseRenderView.GestureListener());
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public final boolean onSingleTapConfirmed(MotionEvent event) {
				// Taps before any page is set are not consumed.
				if (currentPage == null) {
					return false;
				}
				PageOverlayRenderer renderer = SinglePageNewspaperView.this.displayBox.nPage;
				if (renderer.getPageInfo() == null || renderer.getPageInfo().bounds == null) {
					return false;
				}
				// Converts raw screen coordinates to page space. x loses the horizontal scroll,
				// and y loses the window's top inset, the padding, the vertical scroll and the
				// page top offset at the current scale.
				float x = event.getRawX() - offsetX;
				Rect visibleDisplayFrame = new Rect();
				// When the layout does not extend under the system bars, the visible frame's top
				// inset is subtracted from raw y. In a fullscreen layout the Rect stays zeroed, so
				// nothing is subtracted.
				if ((ActivityProvider.getActivity(getContext()).getWindow().getDecorView()
						.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
					ActivityProvider.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
				}
				float y = event.getRawY() - visibleDisplayFrame.top - getPaddingTop();
				return handlePageTap(renderer, x, y - offsetY - getPageTopOffset(currentPage, scale), true, true);
			}

			@Override
			public final boolean onDoubleTapEvent(MotionEvent arg0) {
				return false;
			}
			@Override
			public final boolean onDoubleTap(MotionEvent event) {
				stopScroll();
				// Double taps at or above the page's top edge (padding plus page top offset) are
				// ignored.
				float height = getPageTopOffset(currentPage, scale);
				if (event.getRawY() <= getPaddingTop() + height) {
					return false;
				}
				// With zoom enabled, the display box is zoomed around the tap, with y shifted by
				// the page top offset. Otherwise any zoom is reset and the tap is not consumed.
				if (isZoomEnabled()) {
					return zoomAt(displayBox, fitWidth, null, event.getRawX(), event.getRawY() - height, null);
				}
				resetZoom();
				return false;
			}
		});

		scaleDetector = new SafeScaleGestureDetector(this.getContext(),
				new BaseRenderView.ScaleListener());
		this.setOnTouchListener(new BaseRenderView.TouchListener());
	}

	@Override
	public final void initBoxes() {
		displayBox = new PageBox();
		nextBox = new PageBox();
		prevBox = new PageBox();
	}

    @Override
    public final void loadNextSibling(boolean forceReload) {
        if (nextBox == displayBox) {
            nextBox = new PageBox();
        }
        // With no current page, or when the current page is first in its spread, the old renderer
        // is released and nextBox stays empty. The exception is a spread layout where the current
        // page is not a PageNavigation: then getPageNPlus1 fills the box. In the other case the
        // current page's next page is loaded.
        if (currentPage == null || currentPage.isFirstInSpread()) {
            nextBox.releaseRenderer();
            nextBox = new PageBox();
            if (isSpreadLayout()) {
                if (currentPage != null && currentPage.isFirstInSpread()) {
					if (!(currentPage instanceof PageNavigation)) {
						PageBox.loadPage(nextBox, getPageNPlus1(), forceReload);
					}
                }
            }
        } else {
            if (isSpreadLayout() && currentPage.isFirstInSpread()) {
                PageBox.loadPage(nextBox, getPageNPlus1(), forceReload);
            } else {
                PageBox.loadPage(nextBox, currentPage.getNextPage(), forceReload);
            }
        }
    }

    @Override
    public final void loadPrevSibling(boolean forceReload) {
        // This mirrors loadNextSibling for prevBox. An aliased slot is replaced, the last page of
        // a spread (or no page) leaves the box empty unless a spread layout lets getPage0 fill it,
        // and otherwise the previous page is loaded.
        if (prevBox == displayBox) {
            prevBox = new PageBox();
        }
        if (currentPage == null || currentPage.isLastInSpread()) {
            prevBox.releaseRenderer();
            prevBox = new PageBox();
            if (isSpreadLayout()) {
                if (currentPage != null && currentPage.isLastInSpread()) {
					if (!(currentPage instanceof PageNavigation)) {
						PageBox.loadPage(prevBox, getPage0(), forceReload);
					}
                }
            }
        } else {
            if (isSpreadLayout() && currentPage.isLastInSpread()) {
                PageBox.loadPage(prevBox, getPage0(), forceReload);
            } else {
                PageBox.loadPage(prevBox, currentPage.getPreviousPage(), forceReload);
            }
        }
    }

	@Override
	public final void release() {
		// Only the displayed box's renderer is released here before the base class release.
		if (displayBox != null) displayBox.releaseRenderer();
		super.release();
	}

    @Override
    public final void saveFitWidth(boolean fitWidth) {
		// The fit-width choice is stored per issue under a key built from the issue cid, and
		// isFitWidthPref reads it back. currentPage must be set. apply writes asynchronously.
		AppComponent2.getInstance().getUserSettings().preferences.edit().putBoolean(
				String.format("Newspaperview_fitwidth_single_%s", currentPage.layout.getIssue().getCid()), fitWidth)
				.apply();
	}

    /**
     * Swipe between pages
     */
    @Override
    public final boolean handleSwipe() {
        // Pages are never switched during a pinch.
        if (scaling) {return false;}
		IssuePage ip = displayBox.getPageViews()[0].getPageInfo();
		// Moving to the previous page needs a rightward drag and velocity and a loaded prevBox.
		// The threshold is the shown page's centring offset plus half the previous page's width at
		// its own fitted scale. For example, an offset of 40 and a width of 600 give 340, so
		// offsetX 350 switches pages.
		if (offsetX > 0 && velocityX > 0 && prevBox.getPageCount() > 0) {
			int visW = prevBox.locatePage(prevBox.getOffset(fitWidth)) / 2;
			if (offsetX >= displayBox.getCurrentIndex() + visW) {
				// Rotation: the old next renderer is released, the shown box becomes next, the
				// previous box becomes shown, and a fresh previous page is loaded.
				currentPage = prevBox.getPageViews()[0].getPageInfo();
				nextBox.releaseRenderer();
				nextBox = displayBox;
				displayBox = prevBox;
				loadPrevSibling(false);
				// offsetX is rebased onto the new page by subtracting that page's width and
				// PAGE_GAP, and the vertical scroll restarts at the top.
				offsetX = offsetX - displayBox.locatePage(displayBox.getOffset(fitWidth)) - PAGE_GAP;
				offsetY = 0;
				refreshLayout();
				return true;
			}
		}
		// Moving to the next page needs a leftward drag and velocity and a loaded nextBox. When
		// not zoomed, the threshold is half the shown width minus the shown box's centring offset;
		// a width of 600 and an offset of 40 give 260. When zoomed, it is the shown width minus
		// twice the next page's centring offset at its fitted scale.
		if (offsetX < 0 && velocityX < 0 && nextBox.getPageCount() > 0) {
			float abs = Math.abs(offsetX);
			if (abs > (hasZoom() ? (displayBox.getPageCount() - 2 * nextBox.indexAt(nextBox.getOffset(fitWidth)))
					: (displayBox.getPageCount() / 2 - nextBox.getCurrentIndex()))) {
				currentPage = nextBox.getPageViews()[0].getPageInfo();
				prevBox.releaseRenderer();
				prevBox = displayBox;
				displayBox = nextBox;
				loadNextSibling(false);
				// offsetX is rebased by adding the old shown page's width, which now belongs to
				// prevBox, plus PAGE_GAP.
				offsetX = offsetX + prevBox.getPageCount() + PAGE_GAP;
				offsetY = 0;
				refreshLayout();
				return true;
			}
		}
        // With no switch and outside a spread layout, a page at a spread edge snaps back. A
        // first-in-spread page whose right edge has moved inside the view's right edge calls
        // onReachRightEdge, then aligns right if it is scrollable or re-centres otherwise.
        if (ip != null && !isSpreadLayout() && (ip.isLastInSpread() || ip.isFirstInSpread())) {
            float w = ip.bounds.getScaledRect(scale).width();
            if (offsetX + w + displayBox.getCurrentIndex() < getViewWidth()
                    && ip.isFirstInSpread()) {
                onReachRightEdge();
                if (displayBox.canScroll(scale)) {
                    offsetX = getViewWidth() - w;
                } else {
                    offsetX = displayBox.getCurrentIndex();
                }
            } else if (offsetX > displayBox.getCurrentIndex()
                    && ip.isLastInSpread()) {
                onReachLeftEdge();
                if (displayBox.canScroll(scale)) {
                    offsetX = 0;
                } else {
					if (velocityX > 0) {
						offsetX = displayBox.getCurrentIndex();
					}
                }
            }
        }

        return false;
    }

	@Override
	public final boolean isSinglePage() {
    	return true;
	}

    /**
     * Resets the scale to the shown box's fitted scale, which drops any zoom. It then rebuilds
     * overlays and click areas, redraws and notifies the listener of the current page.
     */
    public final void refreshLayout() {
        fitWidth = isFitWidthPref();
        scale = displayBox.getOffset(fitWidth);
        displayBox.getPageViews()[0].buildOverlays();
        displayBox.reset();
        displayBox.onLayoutChanged();
        postInvalidate();
        if (getListener() != null) {
            getListener().onPageChanged(currentPage);
        }
    }

	/**
	 * Defaults to true when the issue has no stored value, and returns false when there is no
	 * current page.
	 */
	public final boolean isFitWidthPref() {
		boolean fitWidth = false;
		if (currentPage != null) {
			fitWidth = AppComponent2.getInstance().getUserSettings().preferences
					.getBoolean(String.format("Newspaperview_fitwidth_single_%s", currentPage.layout.getIssue().getCid()),
							true);
		}
		return fitWidth;
	}

	/**
	 * Reading map data is the following ordered set of values <br>
	 * 1) x_relative (of visible content) <br>
	 * 2) y_relative (of visible content) <br>
	 * 3) w_relative (of visible content relative to total content width) <br>
	 * 4) h_relative (of visible content relative to total content height)<br>
	 * 5) zoom in percent of the display density<br>
	 * 6) scale relative to the fitted scale<br>
	 * 7) 1
	 * <br>
	 * 8) page_number
	 *
	 * @return data array consisting of ReadingMapEntry
	 */
	@Override
	public ReadingMapEntry[] getRenderViewReadingMapData() {
		ReadingMapEntry[] data;
		if (displayBox != null) {
            // Relative values divide by the shown page's width (getPageCount) and height
            // (getFirstVisible) at the current scale. For example, offsetX -150 over a width of
            // 600 gives x 0.25.
            data = new ReadingMapEntry[] {new ReadingMapEntry(
                    -offsetX / displayBox.getPageCount(),
                    -offsetY / displayBox.getFirstVisible(),
                    (float) getViewWidth() / displayBox.getPageCount(),
                    (float) getViewHeight() / displayBox.getFirstVisible(),
                    100.0F * scale / DisplayUtils.density,
                    scale / displayBox.getOffset(fitWidth), 1.0F, currentPage.pageNumber)};
		} else {
			// Without a display box, the array holds one null entry.
			data = new ReadingMapEntry[1];
		}
		return data;
	}

	@Override
	public final void onDraw(android.graphics.Canvas canvas) {
		// Logos are hidden on every frame, and drawPage shows them again only for blocked pages.
		getNewspaperRenderView().hideLogos();
		if (displayBox == null) {
			return;
		}
        if (displayBox.getPageViews()[0].getPageInfo() == null) {
            return;
        }

        // The highlight is turned off whenever no article is selected.
        if (selectedArticle == null) {
            highlightVisible = false;
        }
		float height = getPageTopOffset(displayBox.getPageViews()[0].getPageInfo(), scale);
		displayBox.drawPage(canvas, offsetX + 0,
				offsetY + getPaddingTop() + height, scale, true);

		// The highlight is skipped during a pinch. When the selected article's cover is the shown
		// page, the overlay scale is multiplied by the ratio of currentPage's height to the
		// renderer page's height, and the top comes from the renderer page's bounds.
		if (!scaling && highlightVisible) {
			float top = offsetY + getPaddingTop() + (currentPage.bounds.top * scale);
			float overlayScale = scale;
			PageOverlayRenderer pageView = displayBox.nPage;
			if (pageView != null) {
			    IssuePage ip = pageView.getPageInfo();
			    if (selectedArticle != null && ip != null) {
			        if (selectedArticle.cover.pageNumber == ip.pageNumber) {
			            overlayScale = overlayScale * currentPage.bounds.height / ip.bounds.height;
			            top = offsetY + getPaddingTop() + (ip.bounds.top * scale);
			        }
			    }
			}
			drawArticleOverlay(canvas, offsetX, top + height,
					overlayScale);
		}

		// Neighbours are drawn at their own fitted scales rather than the current zoom. An empty
		// box has width 0 and is skipped.
		if (nextBox.getPageCount() > 0) {
			float x = getSiblingNextX();
			nextBox.drawPage(canvas, x, getPaddingTop() + getPageTopOffset(nextBox.getPageViews()[0].getPageInfo(), nextBox.getOffset(fitWidth)),
					nextBox.getOffset(fitWidth), false);
		}

        if (prevBox.getPageCount() > 0) {
            float x = getSiblingPrevX();
            prevBox.drawPage(canvas, x, getPaddingTop() + getPageTopOffset(prevBox.getPageViews()[0].getPageInfo(), prevBox.getOffset(fitWidth)),
                    prevBox.getOffset(fitWidth), false);
        }
		super.onDraw(canvas);
	}

	@Override
	public void setCurrentPage(IssuePage page, boolean forceReload) {
		// A null page is ignored, which leaves the view unchanged.
		if (page == null) return;
		// Changing the page clears the selected article.
		selectedArticle = null;
		currentPage = page;
		PageBox.loadPage(displayBox, currentPage, forceReload);
		fitWidth = isFitWidthPref();
		scale = displayBox.getOffset(fitWidth);
		// The page starts centred horizontally at the top. Neighbours are loaded only when the
		// view is not zoomed, so a zoomed view keeps its old neighbours.
		offsetX = displayBox.getCurrentIndex();
        offsetY = 0;
		if (!hasZoom()) {
			loadNextSibling(forceReload);
			loadPrevSibling(forceReload);
		}
		displayBox.getPageViews()[0].buildOverlays();
		displayBox.reset();
		displayBox.onLayoutChanged();
		postInvalidate();

		if (getListener() != null) {
			getListener().onPageChanged(currentPage);
		}
	}

	@Override
	public final void dispatchTap(MotionEvent event) {
		// A tap needs a page, tapping enabled, and a shown, laid-out view with a listener.
		// Coordinates are converted to unscaled page units; for example, rawX 500, offsetX 100 and
		// scale 2 give x 200.
		if (currentPage != null && isTapEnabled()) {
			if (isShown() && isLayoutReady() && getListener() != null) {
				IssuePage ip = displayBox.getPageViews()[0].getPageInfo();
				// If the renderer has no page yet, currentPage is used instead.
				if (ip == null) {
					ip = currentPage;
				}
				float x = event.getRawX() - offsetX;
				x = x / scale;
				float y = (event.getRawY() - getPaddingTop() - offsetY - getPageTopOffset(currentPage, scale))  / scale;
                notifyPageTap(event, ip, x, y);
			}
		}
	}

	@Override
	public PageZoomController getDisplayBox() {
		return displayBox;
	}

	@Override
	public PageZoomController getSiblingBoxNext() {
		return nextBox;
	}

	@Override
	public PageZoomController getSiblingBoxPrev() {
		return prevBox;
	}

    /**
     * A single page slot that owns one renderer and two scales. baseScale fits the height, capped
     * at the width fit, and widthScale fits the width. The methods are described below by what
     * they compute.
     */
    public final class PageBox implements PageZoomController {
        public final PageOverlayRenderer nPage;
        
        public float                      baseScale;
        public float                      widthScale;

        public PageBox() {
            nPage = createPageRenderer();
        }

        @Override
        public final void reset() {
            // Subscribes the renderer to this view through a weak reference and adds the
            // subscription to the view's disposables.
            disposables.add(nPage.observeView(new WeakReference<>(SinglePageNewspaperView.this)));
        }

        @Override
        public final int findPage(float dx) {
            // Returns the page height in pixels at scale dx, or 0 when there is no page.
            IssuePage ip = nPage.getPageInfo();
            if (ip == null) { return 0; }
            return (int) ip.bounds.getScaledRect(dx).height();
        }

        @Override
        public final void refresh() {
            // baseScale fits the page height to the view, or is 0 when there is no page.
            // widthScale fits the page's width at scale 1. The smaller scale wins, and a landscape
            // view always uses the width fit. For example, a 1000x1600 view and 500x1000 bounds
            // give 1.6 and 2, so baseScale stays 1.6.
            baseScale = 0;
            float vh = getViewHeight();
            float vw = getViewWidth();

            IssuePage ip = nPage.getPageInfo();
            if (ip != null) {
                baseScale = vh / ip.bounds.height;
            }

            widthScale = vw / locatePage(1);
            if (baseScale > widthScale || vh < vw) {
				baseScale = widthScale;
			}
        }

        @Override
        public final int locatePage(float dx) {
            // Returns the page width in pixels at scale dx, or 0 when there is no page.
            IssuePage ip = nPage.getPageInfo();
            if (ip == null) { return 0; }
            float contentW = ip.bounds.getScaledRect(dx).width();
            return (int) contentW;
        }

        @Override
        public final int indexAt(float dx) {
            // Returns the left offset that centres a page that fits, which is half the spare
            // width: a view of 1000 and a page of 800 give 100. A scrollable page gets 0.
            if (!canScroll(dx)) {
                float contentW = locatePage(dx);
                return (getViewWidth() - (int) contentW) / 2;
            } else {
                return 0;
            }
        }

        @Override
        public final int getCurrentIndex() {
            return indexAt(scale);
        }

        public final void drawPage(android.graphics.Canvas canvas, float x, float y, float scale, boolean topOnly) {
            // PageNavigation pages and empty boxes draw nothing. A blocked page gets a logo at x
            // plus half of getPageCount(), which uses the view's current scale rather than the
            // scale argument.
            if (nPage.getPageInfo() != null && !(nPage.getPageInfo() instanceof PageNavigation)) {
                nPage.drawPage(canvas, scale, x, y, topOnly);
                if (pdfController != null && nPage.isBlocked(pdfController)) {
                    getNewspaperRenderView().showLogo(nPage.getPageInfo().pageNumber,
                            (x + getPageCount() / (float) 2), nPage.hasService(), nPage.isCurrentPage(pdfController));
                }

                // The menu icon is square, sized by the renderer's page width at this scale.
                int buttonSize = nPage.getPageWidth(scale);
                nPage.drawMenuIcon(canvas, x, y, buttonSize, buttonSize, true);
            }
        }

        @Override
        public final boolean canScroll(float dx) {
            // A page is scrollable only when dx is above the width-fit scale. A zero dx or an
            // unset widthScale is never scrollable.
            return dx != 0 && widthScale != 0 && dx > widthScale;
        }

        @Override
        public final float getScale() {
            return baseScale;
        }

        @Override
        public final boolean isVisibleAt(float dx) {
            return true;
        }

        @Override
        public final float getOffset(boolean fitWidth) {
            // Returns a scale: widthScale when fitting the width, otherwise baseScale.
            return fitWidth ? widthScale : baseScale;
        }

        @Override
        public final void onLayoutChanged() {
            nPage.rebuildClickAreas();
        }

        @Override
        public final int getFirstVisible() {
            // Returns the page height at the view's current scale.
            return findPage(scale);
        }

        @Override
        public final int getPageCount() {
            // Returns the page width at the view's current scale.
            return locatePage(scale);
        }

        @Override
        public final float getPosition() {
            // Returns the width-fit scale.
            return widthScale;
        }

        public final void releaseRenderer() {
            nPage.release();
        }

        private SinglePageNewspaperView owner() {
            return SinglePageNewspaperView.this;
        }

        @Override
        public final PageOverlayRenderer[] getPageViews() {
            return nPage != null ? new PageOverlayRenderer[] { nPage } : null;
        }

        @Override
        public final boolean isAnimating() {
            // Returns the view's fitWidth flag.
            return fitWidth;
        }

        @Override
        public final boolean isZoomed() {
            // Requires a loaded page. Returns whether that page is first in its spread.
            return nPage.getPageInfo().isFirstInSpread();
        }

        @Override
        public final boolean isEmpty() {
            // Requires a loaded page. Returns whether that page is last in its spread.
            return nPage.getPageInfo().isLastInSpread();
        }

        public static void loadPage(PageBox box, IssuePage ip, boolean forceReload) {
            // The box reloads only when forced or when the page is a different object, so repeated
            // calls for the same page do no work. refresh must run before the render request,
            // because that request uses the box's fitted scale. A null page gets no render
            // request.
            if (forceReload || box.nPage.getPageInfo() != ip) {
                box.nPage.setPage(ip);
                box.refresh();
                Rect visibleRect = box.owner().adjustRenderRect(new Rect(0, 0, box.owner().getViewWidth(), box.owner().getViewHeight()));
                if (box.nPage.getPageInfo() != null) {
                    box.nPage.setRenderListener(new BaseRenderView.RenderRequest(box.nPage.getPageInfo().pageNumber, visibleRect, box.getOffset(box.owner().fitWidth)));
                }
            }
        }
    }
}
