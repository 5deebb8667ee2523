/*
 * Links two RecyclerViews: a horizontal strip of page thumbnails, where each item holds one or two
 * pages, and a list of sections, laid out horizontally on large screens and vertically on phones.
 * setDocument fills the shared PageSliderController with page groups, spread items and section
 * labels, then installs both adapters. activeList records which list the user last drove. The
 * scroll listeners map that list's scroll offset onto the other list through the ratio of the page
 * strip's scroll range to the section content size, so only the active list pushes the other. Page
 * loading runs only while the slider is shown; detaching suspends the controller, drops both
 * adapters and marks the view detached.
 */
package com.evsanor.pressreader.android.pageslider;

import app.util.IoUtils;

import app.pageslider.EmptyClickListener;
import app.pageslider.PageLabel;
import app.pageslider.PageSliderAdapter;
import app.pageslider.PageSliderSectionAdapter;
import app.pageslider.PageSliderItem;
import app.pageslider.PageSliderTouchListener;
import app.pageslider.PageSliderTouchTracker;
import app.pageslider.PageScrollTask;
import app.pageslider.PageSliderViewHolder;
import app.pageslider.SectionViewHolder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.model.IssuePage;
import app.di2.AppComponent2;
import app.flow.events.ActionClickListener;
import app.flow.events.MultiActionClickListener;
import app.library3.MyLibraryItem;
import app.newspaper.actions.NewspaperViewHolder;
import app.newspaper.actions.ViewActionRunnable;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.newspaperview.OnClickDispatcher;

import ep.odyssey.PdfDocument;


import images.ArticleImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import display.DisplayUtils;

import app.view.SimpleComponentCallbacks;

public class PageSliderView extends RelativeLayout {
    public final RecyclerView pageView;
    public final RecyclerView sectionView;

    /**
     * Direction of scroll syncing: syncPagesScroll copies page scroll to the sections only when
     * this is pageView, and syncPagesToSection copies section scroll to the pages only when this
     * is sectionView. Null turns both off, which refreshAdapters uses so that its own scroll does
     * not echo back.
     */
    public TextView sectionLabel;
    public View activeList;
    public final PageSliderController controller = new PageSliderController(this);
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow. A configuration
     * change does nothing unless both adapters hold items and the controller is loading; otherwise
     * the sections are re-measured and rebound, and the page strip is re-synced to them 200 ms
     * later.
     */
    public final SimpleComponentCallbacks configListener = new SimpleComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration config) {
            if (!areAdaptersReady() || !controller.loading) return;
            PageSliderSectionAdapter sectionAdapter = (PageSliderSectionAdapter) sectionView.getAdapter();
            sectionAdapter.measureSections();
            sectionAdapter.notifyDataSetChanged();
            PageSliderView.this.postDelayed(() -> syncPagesToSection(PageSliderView.this), 200L);
        }

        @Override
        public void onTrimMemory(int level) {
            // The cache is cleared while holding its own monitor, so code that synchronizes on the
            // same object never runs in the middle of the eviction.
            synchronized (controller.imageCache) {
                controller.imageCache.evictAll();
            }
        }
    };

    /**
     * Gap in pixels that updateSectionLabel keeps between the label and the pages of the next
     * section; set once in the constructor from 5 dp.
     */
    public final int sectionSpacing;

    public final boolean showPages;

    /**
     * Set only in onDetachedFromWindow; setSliderVisible and updateVisibility check it first.
     * Being volatile, a write on one thread is seen by readers on other threads.
     */
    public volatile boolean detached;

    /**
     * The holder whose titles are currently faded by highlightPage, so they can be restored later;
     * held weakly so a discarded holder is not kept alive by this reference.
     */
    public WeakReference<PageSliderViewHolder> highlightedHolder;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view; postSectionScroll uses it for delayed PageScrollTask runs.
     */
    public Handler handler = new Handler();

    public NewspaperViewHolder newspaperHost; // main view

    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read once at construction; a later change to the setting takes effect only in a newly
        // built slider.
        showPages = AppComponent2.getInstance().getUserSettings().showPagesEnabled;
        // getLayout is an overridable method called from the constructor, so an override runs
        // before its subclass's fields are initialized.
        LayoutInflater.from(context).inflate(getLayout(), this);

        // Setting a click listener makes the view clickable, so taps on the slider's background
        // are consumed here.
        setOnClickListener(EmptyClickListener.INSTANCE);

        ImageView back = findViewById(R.id.back);
        ImageView hidePageSlider = findViewById(R.id.hide_page_slider);
        if (back != null) {
            back.setVisibility(isLargeScreen() ? VISIBLE : GONE);
            back.setOnClickListener(new OnClickDispatcher(this, 2));
        }
        if (hidePageSlider != null) {
            hidePageSlider.setOnClickListener(new MultiActionClickListener(this, 4));
        }

        setFocusable(true);

        // Example: at density 2.0 this is 10 px.
        sectionSpacing = (int) (5 * DisplayUtils.density);
        sectionLabel = findViewById(R.id.txtSection);

        // Large screens get a horizontal section strip with previous and next buttons; phones get
        // a vertical list in a different view id.
        if (isLargeScreen()) {
            View parent = findViewById(R.id.sectionViewParent);
            if (parent != null) {
                parent.setVisibility(VISIBLE);
            }
            sectionView = findViewById(R.id.sectionView);
            sectionView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            findViewById(R.id.btnSectionPrev).setOnClickListener(new SectionScrollListener(this, true));
            findViewById(R.id.btnSectionNext).setOnClickListener(new SectionScrollListener(this, false));
        } else {
            sectionView = findViewById(R.id.sectionViewPhone);
            sectionView.setVisibility(VISIBLE);
            sectionView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Pads the first section so it can reach the middle of the list (half the measured
            // height minus 44 dp) and pads the last section by half the height, letting both ends
            // scroll to the centre line that getSectionScroll measures against. Example: height
            // 800 px at density 2.0 gives the first item a top offset of 400 - 88 = 312 px.
            sectionView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                    int top = position == 0 ? (int) (sectionView.getMeasuredHeight() / 2f - (int) (44 * DisplayUtils.density)) : 0;
                    int bottom = position == sectionView.getAdapter().getItemCount() - 1 ? (int) (sectionView.getMeasuredHeight() / 2f) : 0;
                    outRect.set(0, top, 0, bottom);
                }
            });
        }

        View parent = findViewById(R.id.pageViewParent);
        // The strip's height is fixed to getPagesHeight even when the strip is hidden.
        parent.getLayoutParams().height = getPagesHeight();
        if (!showPages) {
            parent.setVisibility(GONE);
        }

        pageView = findViewById(R.id.pageView);
        pageView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        pageView.addItemDecoration(createItemDecoration());

        pageView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                syncPagesScroll();
            }
        });
        pageView.setOnTouchListener(new PageSliderTouchListener(this));

        // Section scrolling drives the page strip; on phones it also rescales the visible section
        // holders.
        sectionView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                syncPagesToSection(PageSliderView.this);
                updateVisibleSectionHolders();
            }
        });
        sectionView.setOnTouchListener(new PageSliderTouchTracker(this));
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new PageSpacingDecoration();
    }

    public boolean isLargeScreen() {
        return DisplayUtils.isTablet();
    }

    public int getLayout() {
        return R.layout.page_slider;
    }

    private IssuePage getCurrentPage() {
        return controller.getCurrentPage();
    }

    /**
     * Returns without effect for a null document or one without an articleMap. Pending preload and
     * load work is cleared before the document is swapped. A new pageFilter is made only when PDF
     * is supported and the PDF is downloaded, and the old filter is released after the field no
     * longer points at it.
     */
    public void setDocument(MyLibraryItem document) {
        if (document == null || document.articleMap == null) return;
        PageSliderController controller = this.controller;
        controller.preloadDisposables.clear();
        controller.loadDisposables.clear();
        controller.document = document;
        ArticleImageLoader oldPageFilter = controller.pageFilter;
        controller.pageFilter = null;
        if (PdfDocument.isPDFSupported() && document.isPdfDownloaded()) {
            controller.pageFilter = new ArticleImageLoader(document, false);
        }
        if (oldPageFilter != null) {
            oldPageFilter.release();
        }

        // group pages that share a section or a page number
        HashMap<Integer, List<IssuePage>> pagesByGroup = new HashMap<>();
        if (!controller.suspended) {
            List<IssuePage> pages = controller.document.articleMap.getSectionPages();
            List<IssuePage> freePages = new ArrayList<>(controller.document.articleMap.getPages(true));
            for (int i = 0; i < pages.size() && !controller.suspended; i++) {
                IssuePage sectionDefiningPage = pages.get(i);
                pagesByGroup.put(i, new ArrayList<>());
                while (freePages.size() > 0 && !controller.suspended) {
                    IssuePage nextPage = freePages.get(0);
                    boolean sameGroup = (nextPage.section != null && nextPage.section.length() != 0
                            && sectionDefiningPage.section.equals(nextPage.section))
                            || nextPage.pageNumber == sectionDefiningPage.pageNumber;
                    if (!sameGroup) break;
                    pagesByGroup.get(i).add(freePages.remove(0));
                }
            }
        }
        controller.pagesByGroup = pagesByGroup;

        // Page numbers from 1 up to and including document.getPosition() that the filter already
        // has cached are queued before the task starts; each add is made under the list's lock.
        if (controller.pageFilter != null) {
            // queue cached pages for load
            for (int i = 1; i <= controller.document.getPosition(); i++) {
                if (controller.pageFilter.isCached(i)) {
                    synchronized (controller.queuedPages) {
                        controller.queuedPages.add(i);
                    }
                }
            }
        }
        controller.preloadDisposables.add(controller.startTask());

        controller.loadVisiblePages();

        // Builds the spread items. Page number 1 always stands alone; any other page takes
        // getNextPage() as its right page, and i++ then skips the following list entry. With
        // premium content, an even-numbered last page is forced to stand alone. Example with 6
        // pages and premium content: [1], [2,3], [4,5], [6].
        controller.pendingCallbacks = new ArrayList<>();
        List<IssuePage> pagesSection = controller.document.articleMap.getPages(true);
        for (int i = 0; i < pagesSection.size(); i++) {
            IssuePage currentPage = pagesSection.get(i);
            IssuePage nextPage = currentPage.pageNumber != 1 ? currentPage.getNextPage() : null;
            if (controller.document.hasPremiumContent() && currentPage.pageNumber == pagesSection.size() && currentPage.pageNumber % 2 == 0) {
                nextPage = null;
            }

            PageSliderItem item = new PageSliderItem();
            item.leftPage = currentPage;
            item.rightPage = nextPage;
            controller.pendingCallbacks.add(item);

            if (nextPage != null) i++;

        }
        // One PageLabel per section-defining page, carrying the page range the controller computes
        // for it.
        controller.pageMatchers = new ArrayList<>();
        for (IssuePage page : controller.document.articleMap.getSectionPages()) {
            controller.pageMatchers.add(new PageLabel(page, controller.getPageRange(page)));
        }

        // Selecting a section schedules the section scroll, marks the section list as the driver,
        // makes the section's page current and refreshes with skipActive=true. The forced scroll
        // then clears activeList, so the page scroll it causes is not synced back.
        sectionView.setAdapter(new PageSliderSectionAdapter(getContext(), this.controller) {
            @Override
            public final void onSectionSelected(SectionViewHolder holder) {
                postSectionScroll(holder.section.page.pageNumber);

                activeList = sectionView;
                controller.setCurrentPage(holder.section.page);

                refreshAdapters(true, true);
            }
        });

        pageView.setAdapter(createPageAdapter());

        // Finds the section whose defining page number equals document.orientation; startPosition
        // stays -1 when no section starts at that page.
        int startPosition = -1;
        List<IssuePage> pages = document.articleMap.getSectionPages();
        Integer currentPageNumber = document.orientation;
        for (int index = 0; index < pages.size(); index++) {
            if (pages.get(index).pageNumber == currentPageNumber) {
                startPosition = index;
                break;
            }
        }
        sectionView.scrollToPosition(startPosition);
    }

    /**
     * Picking a page makes it current and hands control to the page strip without a forced scroll;
     * the finally block posts the section scroll even if the refresh throws.
     */
    public PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(getContext(), controller) {
            @Override
            public final void onPageSelected(PageSliderPageView view) {
                try {
                    controller.setCurrentPage(view.page);
                    activeList = pageView;
                    refreshAdapters(false, false);
                } finally {
                    postSectionScroll(view.page.pageNumber);
                }
            }
        };
    }

    /**
     * Does nothing without a document or while a zipFile is open; otherwise the preload task is
     * replaced with a fresh one.
     */
    public void refreshPages() {
        PageSliderController controller = this.controller;
        if (controller.document == null) return;
        if (controller.zipFile != null) return;
        controller.preloadDisposables.clear();
        controller.preloadDisposables.add(controller.startTask());
    }

    /**
     * Guard used by most sync methods: both adapters must be set and non-empty. It turns false
     * after detaching, because onDetachedFromWindow removes both adapters.
     */
    public boolean areAdaptersReady() {
        PageSliderSectionAdapter sectionAdapter = (PageSliderSectionAdapter) sectionView.getAdapter();
        PageSliderAdapter pageAdapter = (PageSliderAdapter) pageView.getAdapter();
        return sectionAdapter != null && pageAdapter != null
            && sectionAdapter.getItemCount() > 0 && pageAdapter.getItemCount() > 0;
    }

    /**
     * Example: a 300 px thumbnail height at density 2.0 gives 300 + 100 = 400 px; with showPages
     * off only the 100 px remain.
     */
    public int getPagesHeight() {
        return (showPages ? PageSliderPageView.getImageHeight() : 0) + (int) (50 * DisplayUtils.density);
    }

    /**
     * Maps page scroll to section scroll. adapterScale is the page strip's scroll range divided by
     * the section content size. Example: totalWidth 5000, visible width 1000 and section size 2000
     * give a scale of 2, so a page scroll of 600 moves the section list to offset -300 from item
     * 0. The section label is updated whichever list is active.
     */
    public void syncPagesScroll() {
        if (pageView == activeList) {
            if (!areAdaptersReady()) return;
            PageSliderAdapter adapter = (PageSliderAdapter) pageView.getAdapter();
            float adapterScale = (adapter.totalWidth - getPagesWidth()) * 1.0f / getSectionContentSize();
            int scroll = (int) (getPageViewScrollX() / adapterScale);
            ((LinearLayoutManager) sectionView.getLayoutManager()).scrollToPositionWithOffset(0, -scroll);
        }
        updateSectionLabel();
    }

    /**
     * The inverse of syncPagesScroll: section scroll times the same scale gives the target page
     * scroll, and the loop sums item widths until it reaches the item that contains that pixel.
     * Example: widths 400, 800, 800 and scroll 900 stop at position 1 (0 + 400 < 900 but 400 + 800
     * >= 900), with offset 400 - 900 = -500.
     */
    public static void syncPagesToSection(PageSliderView view) {
        if (view.sectionView != view.activeList || !view.areAdaptersReady()) return;
        PageSliderAdapter adapter2 = (PageSliderAdapter) view.pageView.getAdapter();
        float adapterScale = (adapter2.totalWidth - view.getPagesWidth()) * 1.0f / view.getSectionContentSize();
        int scroll = (int) (view.getSectionScroll() * adapterScale);
        int itemLocation = 0;
        for (int pos = 0; pos < adapter2.getItemCount(); pos++) {
            int nextLocation = adapter2.getItem(pos).totalWidth() + itemLocation;
            if (nextLocation >= Math.abs(scroll)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.pageView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(pos, itemLocation - scroll);
                break;
            }
            itemLocation = nextLocation;
        }
        view.post(new ViewActionRunnable(view, 1));
    }

    /**
     * Only for the vertical phone list; each visible section holder recomputes its scale after a
     * scroll.
     */
    public void updateVisibleSectionHolders() {
        if (isLargeScreen()) {return;}
        for (int i = 0; i < sectionView.getChildCount(); i++) {
            View child = sectionView.findContainingItemView(sectionView.getChildAt(i));
            SectionViewHolder holder = (SectionViewHolder) (child == null ? null : sectionView.getChildViewHolder(child));
            if (holder != null) holder.updateScale();
        }
    }

    /**
     * Rebuilds how far the section list has scrolled, using each section's pageNumber value as its
     * length; sections without a bound holder add that full value. Horizontally, sections lying
     * wholly left of the edge add their value, and the first section still on screen adds how far
     * its left edge sits past the list's left edge, after which the loop stops. Vertically, the
     * reference is the centre line. The result is never below 0.
     */
    private int getSectionScroll() {
        if (!areAdaptersReady()) return 0;

        PageSliderSectionAdapter adapter = (PageSliderSectionAdapter) sectionView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();
        float totalScroll = 0;
        int sectionWidth = (int) (20 * DisplayUtils.density);
        float centerY = sectionView.getMeasuredHeight() / 2f;

        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = sectionView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                View view = holder.itemView;

                if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    totalScroll += view.getRight() <= 0 ? adapter.getSection(i).pageNumber : Math.abs(view.getLeft());
                    if (view.getRight() >= 0) break;

                } else {
                    if (view.getTop() >= centerY) {
                        break;
                    }

                    // Compares the view with a band of height pageNumber ending at the centre.
                    // RectF.intersect overwrites bounds with the overlap when they meet, so the
                    // later bounds.top test sees the clipped top. A view whose clipped top lies
                    // below the band's top, or the last item, adds the overlap; otherwise it adds
                    // pageNumber minus the overlap.
                    RectF bounds = new RectF(0f, view.getTop(), sectionWidth, view.getBottom());
                    RectF centerBounds = new RectF(0f, centerY - adapter.getSection(i).pageNumber, sectionWidth, centerY);
                    if (bounds.intersect(centerBounds)) {
                        RectF intersect = new RectF(
                                0f,
                                Math.max(bounds.top, centerBounds.top),
                                sectionWidth,
                                Math.min(bounds.bottom, centerBounds.bottom)
                        );
                        totalScroll += bounds.top > centerBounds.top || i == adapter.getItemCount() - 1 ? intersect.height() : adapter.getSection(i).pageNumber - intersect.height();

                    } else {
                        totalScroll += adapter.getSection(i).pageNumber;
                    }

                    if (view.getBottom() >= centerY) {
                        break;
                    }
                }

            } else {
                totalScroll += adapter.getSection(i).pageNumber;
            }
        }

        return Math.max(0, (int) totalScroll);
    }

    /**
     * Page strip scroll in pixels: the widths of all items before the first visible one, plus how
     * far that item sits left of the edge. For item 0, the extraSpacing added by
     * PageSpacingDecoration is folded in. Example with extraSpacing 100: a left edge of 70 gives
     * |70 - 100| = 30, and a left edge of -50 gives 50 + 100 = 150.
     */
    private int getPageViewScrollX() {
        if (!areAdaptersReady()) return 0;
        int scroll = 0;
        PageSliderAdapter adapter = (PageSliderAdapter) pageView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < firstVisibleItem; i++) {
            scroll += adapter.getItem(i).totalWidth();
        }
        if (firstVisibleItem >= 0) {
            RecyclerView.ViewHolder holder = pageView.findViewHolderForAdapterPosition(firstVisibleItem);
            if (holder != null) {
                scroll += Math.abs(holder.itemView.getLeft());
                if (firstVisibleItem == 0) {
                    if (holder.itemView.getLeft() >= 0) {
                        scroll = Math.abs(holder.itemView.getLeft() - adapter.getItem(0).extraSpacing);
                    } else {
                        scroll += adapter.getItem(0).extraSpacing;
                    }
                }
            }
        }
        return Math.max(0, scroll);
    }

    /**
     * Falls back to the screen width before the strip has been laid out.
     */
    private int getPagesWidth() {
        int width = pageView.getWidth();
        return width > 0 ? width : DisplayUtils.getScreenSize(getContext()).x;
    }

    public void showPageView() {
        activeList = pageView;
        syncPagesScroll();
    }

    /**
     * Section scroll range. The adapter's totalHeight is used as is for the vertical list; for the
     * horizontal strip the visible width is subtracted. When that difference is zero or negative,
     * for example when all sections fit on screen, the full totalHeight is returned instead.
     */
    private int getSectionContentSize() {
        PageSliderSectionAdapter adapter = (PageSliderSectionAdapter) sectionView.getAdapter();
        int result = adapter.totalHeight;
        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            result -= sectionView.getWidth();
        }
        return result > 0 ? result : adapter.totalHeight;
    }

    /**
     * forward=true scrolls to the item before the first completely visible one; false scrolls to
     * the item after the last completely visible one. Nothing happens when no item is completely
     * visible.
     */
    public void scrollSectionByOne(boolean forward) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        if (firstVisibleItem == -1 || lastVisibleItem == -1) return;
        if (forward) {
            layoutManager.scrollToPosition(--firstVisibleItem);

        } else {
            layoutManager.scrollToPosition(++lastVisibleItem);
        }
    }

    /**
     * Restores full alpha on the previously faded holder, if it still exists. In the new holder,
     * doubleText is hidden, along with the title of whichever side shows the given page. A null
     * holder only clears the highlight.
     */
    public void highlightPage(PageSliderViewHolder highlightV, IssuePage page) {
        if (highlightedHolder != null) {
            PageSliderViewHolder holder = highlightedHolder.get();
            if (holder != null) {
                holder.titleText.setAlpha(1);
                holder.titleRightText.setAlpha(1);
                holder.doubleText.setAlpha(1f);
            }
            highlightedHolder = null;
        }
        if (highlightV != null) {
            highlightedHolder = new WeakReference<>(highlightV);
            highlightV.doubleText.setAlpha(0f);

            if (page != null && page.equals(highlightV.item.leftPage)) {
                highlightV.titleText.setAlpha(0);
            } else {
                highlightV.titleText.setAlpha(1);
            }

            if (page != null && page.equals(highlightV.item.rightPage)) {
                highlightV.titleRightText.setAlpha(0);
            } else {
                highlightV.titleRightText.setAlpha(1);
            }
        }
    }

    /**
     * If any check fails, loading stops, pending loads are cleared and visibility is left
     * unchanged. Otherwise loading follows the requested visibility. Showing turns off toolbar
     * auto-hide, and hiding forces the toolbar visible. openSlider runs before the view becomes
     * visible.
     */
    public void setSliderVisible(boolean visible) {
        if (!areAdaptersReady()
            || (visible && getCurrentPage() == null)
            || detached
            || controller.document == null
        ) {
            controller.loading = false;
            controller.loadDisposables.clear();
            if (controller.loading) {
                controller.loadVisiblePages();
            }
            return;
        }

        controller.loading = visible;
        controller.loadDisposables.clear();
        if (controller.loading) {
            controller.loadVisiblePages();
        }

        if (newspaperHost != null) {
            if (visible) {
                newspaperHost.view.canAutoHideToolbar = false;
            } else {
                newspaperHost.view.setToolbarVisible(true);
            }
            newspaperHost.view.updateToolbars();
        }
        if (visible) {
            openSlider();
        }

        setVisibility(visible ? VISIBLE : GONE);

    }

    /**
     * Re-measures the sections, hands control to the page strip, clears the current page and
     * refreshes with a forced scroll. The page-to-section sync then runs 100 ms later, and the
     * section-to-page sync on the next message-loop turn.
     */
    public void openSlider() {
        PageSliderSectionAdapter sectionAdapter = (PageSliderSectionAdapter) sectionView.getAdapter();
        if (sectionAdapter != null && sectionAdapter.getItemCount() > 0) {
            sectionAdapter.measureSections();
        }

        activeList = pageView;
        controller.setCurrentPage(null);

        updateSectionLabel();
        refreshAdapters(false, true);

        postDelayed(this::syncPagesScroll, 100);
        post(() -> syncPagesToSection(this));
    }

    @Override
    public final void onAttachedToWindow() {
        getContext().registerComponentCallbacks(configListener);
        super.onAttachedToWindow();
    }

    /**
     * Teardown. Setting suspended lets setDocument's grouping loops stop early. Removing the
     * adapters makes areAdaptersReady false, so the sync methods become no-ops. The zip file is
     * closed and the page filter released, and their references are dropped.
     */
    @Override
    public final void onDetachedFromWindow() {
        getContext().unregisterComponentCallbacks(configListener);
        PageSliderController controller = this.controller;
        controller.suspended = true;
        controller.loadDisposables.clear();
        controller.preloadDisposables.clear();
        IoUtils.closeQuietly(controller.zipFile);
        controller.zipFile = null;
        if (controller.pageFilter != null) {
            controller.pageFilter.release();
        }
        controller.pageFilter = null;
        activeList = null;
        sectionView.setAdapter(null);
        pageView.setAdapter(null);
        highlightedHolder = null;
        detached = true;
        newspaperHost = null;
        super.onDetachedFromWindow();
    }

    /**
     * Tablets only. Picks the visible spread the label belongs to (the last visible one with
     * premium content, otherwise the first) and the page within it. It highlights that page, then
     * positions the label over its section without running into the next section's pages.
     */
    public void updateSectionLabel() {
        if (!isLargeScreen()) {
            return;
        }

        highlightPage(null, null);

        PageSliderSectionAdapter sectionAdapter2 = (PageSliderSectionAdapter) sectionView.getAdapter();
        PageSliderAdapter sliderAdapter = (PageSliderAdapter) pageView.getAdapter();

        if (sectionAdapter2 == null || sliderAdapter == null) {
            return;
        }

        final int margin = (int) (15 * DisplayUtils.density);
        LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
        int firstVisibleItem = controller.document.hasPremiumContent() ? layoutManager.findLastVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem == -1) {
            return;
        }

        PageSliderViewHolder firstHolder = (PageSliderViewHolder) pageView.findViewHolderForAdapterPosition(firstVisibleItem);
        if (firstHolder == null) {
            return;
        }
        PageSliderItem item = sliderAdapter.getItem(firstVisibleItem);

        // get position of the left/right page
        PageSliderPageView jumpToView = firstHolder.pageView;
        // Without premium content, the right page is chosen once the spread has scrolled left past
        // the width of its left page plus the margin. With premium content, the right page is
        // chosen once the spread's right edge comes within the strip width plus the right image
        // width plus the margin.
        if (controller.document.hasPremiumContent()) {
            if (firstHolder.pageViewRight.page != null) {
                int maxStart = pageView.getMeasuredWidth() + firstHolder.pageViewRight.getImageWidth();
                if (firstHolder.itemView.getRight() <= maxStart + margin) {
                    jumpToView = firstHolder.pageViewRight;
                }
            }
        } else if (firstHolder.pageViewRight.page != null && firstHolder.itemView.getLeft() < -(item.leftWidth + margin)) {
            jumpToView = firstHolder.pageViewRight;
        }

        IssuePage sharedPage = jumpToView.page;
        highlightPage(firstHolder, sharedPage);

        // update section label
        if (!sectionLabel.getText().equals(sharedPage.section)) {
            PageSliderViewHolder.setDirectionalText(sharedPage, sectionLabel);
            int labelIndex = sliderAdapter.indexOfPage(controller.findMatcher(sharedPage).page);
            if (labelIndex != -1) {
                PageSliderItem labelHolderItem = sliderAdapter.getItem(labelIndex);
                IssuePage lp = labelHolderItem.leftPage;
                IssuePage rp = labelHolderItem.rightPage;
                if (lp != null && rp != null && lp.section.equals(rp.section)) {
                    sectionLabel.setMaxWidth(labelHolderItem.leftWidth + labelHolderItem.rightWidth);
                } else if (labelHolderItem.leftPage != null && labelHolderItem.leftPage.section.equals(sharedPage.section)) {
                    sectionLabel.setMaxWidth(labelHolderItem.leftWidth);
                } else if (labelHolderItem.rightPage != null && labelHolderItem.rightPage.section.equals(sharedPage.section)) {
                    sectionLabel.setMaxWidth(labelHolderItem.rightWidth);
                }
            }
            sectionLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }

        // Without premium content, the label starts one margin in from the chosen page's left
        // edge, sticks to 0 while the previous page belongs to the same section, and never goes
        // below 0. Example: spread left -200, margin 30 and page left 300 give 130. With premium
        // content, it is aligned from the right instead and kept within the strip width.
        int pagesWidth = getPagesWidth();
        int start;
        if (controller.document.hasPremiumContent()) {
            start = firstHolder.itemView.getRight() - sectionLabel.getMeasuredWidth() - margin;
            start = Math.min(pagesWidth - sectionLabel.getMeasuredWidth(), start);
            if (sharedPage.getNextPage() != null && sharedPage.getNextPage().section.equals(sharedPage.section)) {
                start = pagesWidth - sectionLabel.getMeasuredWidth();
            }

        } else {
            start = firstHolder.itemView.getLeft() + margin;
            start += jumpToView.getLeft();
            if (sharedPage.getPreviousPage() != null && sharedPage.getPreviousPage().section.equals(sharedPage.section)) {
                start = 0;
            }
            start = Math.max(0, start);
        }

        // The neighbour is the next page, or the previous one with premium content. If it lies in
        // the reference spread and both pages of that spread share a section, the code steps one
        // page further so the neighbour lies outside that spread.
        IssuePage neighbourPage = controller.document.hasPremiumContent() ? sharedPage.getPreviousPage() : sharedPage.getNextPage();
        if (neighbourPage != null
            && firstHolder.item.leftPage != null
            && firstHolder.item.rightPage != null && firstHolder.item.leftPage.section.equals(firstHolder.item.rightPage.section)
            && (firstHolder.item.leftPage == neighbourPage || firstHolder.item.rightPage == neighbourPage)
        ) {
            neighbourPage = controller.document.hasPremiumContent() ? neighbourPage.getPreviousPage() : neighbourPage.getNextPage();
        }

        // keep the label from overlapping the next section's pages
        if (neighbourPage != null && !neighbourPage.section.equals(sharedPage.section)) {
            int index = sliderAdapter.indexOfPage(neighbourPage);
            if (index != -1) {
                PageSliderViewHolder holder = (PageSliderViewHolder) pageView.findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    if (controller.document.hasPremiumContent()) {
                        int end = holder.itemView.getRight() - margin;
                        if (neighbourPage.equals(holder.pageView.page) && holder.pageViewRight.page != null) {
                            end -= holder.pageViewRight.getWidth();
                        }
                        if (end + sectionSpacing > pageView.getMeasuredWidth() - sectionLabel.getMeasuredWidth()) {
                            start = end + sectionSpacing;
                        }
                    } else {
                        // Without premium content, end is the neighbour page's x position plus the
                        // margin. If the label plus the spacing does not fit before it, the label
                        // is shifted left, possibly to a negative x. Example: label 200, spacing
                        // 10 and end 150 give start -60.
                        int end = holder.itemView.getLeft() + margin;
                        if (neighbourPage.equals(holder.pageViewRight.page)) {
                            end += holder.pageViewRight.getLeft();
                        }
                        if (sectionLabel.getMeasuredWidth() + sectionSpacing > end) {
                            start = end - (sectionLabel.getMeasuredWidth() + sectionSpacing);
                        }
                    }
                }
            }
        }
        sectionLabel.setTranslationX(start);

        // hide the label when the section name is just the page number
        if (String.valueOf(sharedPage.pageNumber).equals(sharedPage.section)) sectionLabel.setText("");
    }

    /**
     * Rebinds both adapters. With forceScroll, the strip scrolls to the current page's spread only
     * when that spread is not completely visible. The offset places the end of its left page at
     * the centre: width 1000 and leftWidth 300 give offset 200, so the left page spans 200 to 500.
     * skipActive clears activeList so the scroll is not synced back; otherwise the page strip
     * drives the sync.
     */
    public void refreshAdapters(boolean skipActive, boolean forceScroll) {
        if (!areAdaptersReady()) return;
        PageSliderSectionAdapter sectionAdapter2 = (PageSliderSectionAdapter) sectionView.getAdapter();
        PageSliderAdapter sliderAdapter = (PageSliderAdapter) pageView.getAdapter();
        sectionAdapter2.notifyDataSetChanged();
        sliderAdapter.notifyDataSetChanged();

        if (forceScroll) {
            int toPosition = sliderAdapter.indexOfPage(getCurrentPage());
            if (toPosition != -1) {
                PageSliderItem item = sliderAdapter.getItem(toPosition);
                LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
                int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                if (toPosition < firstVisible || toPosition > lastVisible) {
                    int offset = (int) (getPagesWidth() / 2.0F) - item.leftWidth;
                    if (skipActive) {
                        activeList = null;
                    } else {
                        activeList = pageView;
                    }
                    ((LinearLayoutManager) pageView.getLayoutManager()).scrollToPositionWithOffset(toPosition, offset);
                    post(new ViewActionRunnable(this, 1));
                }
            }
        }
    }

    /**
     * PageScrollTask runs 200 ms later on the view's handler.
     */
    public void postSectionScroll(int center) {
        handler.postDelayed(new PageScrollTask(this, center), 200);
    }

    /**
     * Pages load only while the slider is on screen: called when its toolbar is shown or hidden.
     */
    public void updateVisibility() {
        if (controller.document == null || detached) {
            return;
        }
        // isShown is false when this view or any ancestor is not visible, so loading also stops
        // when a parent is hidden.
        controller.loading = isShown();
        controller.loadDisposables.clear();
        if (controller.loading) {
            controller.loadVisiblePages();
        }
    }

    public PageSliderController getPageSliderController() {
        return controller;
    }
}
