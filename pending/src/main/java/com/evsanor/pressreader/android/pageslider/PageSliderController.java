package com.evsanor.pressreader.android.pageslider;

import android.graphics.Bitmap;

import app.di2.AppComponent2;

import articles.ArticleImageLoader;

import app.auth.ActionConsumer;
import app.auth.ChainedFunction;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.TaskQueue;

import errors.ErrorHandlers;

import app.article.model.IssuePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import jq.d_2;

import app.library3.MyLibraryItem;

import loaders.PageLoadCallable;

import logging.ErrorLogger;

import app.pageslider.PageLabel;
import app.pageslider.PageRowMapper;
import app.pageslider.PageSliderRunnable;

import up.o_2;
import up.t_2;
import up.u;

import w.g_2;

import wp.b_2;

public class PageSliderController {

    /**
     * loadImage and updateImage read and change these flags while holding the imageCache lock.
     */
    public static final class CachedImage {
        public Bitmap bitmap;
        public boolean complete;
        public boolean stale;
        public IssuePage page;
    }

    public static final d_2 loadScheduler;
    public final int imageHeight;
    public ArticleImageLoader pageFilter;
    public final wp.a_2 preloadDisposables;
    public MyLibraryItem document;
    public IssuePage currentPage;
    public HashMap<Integer, List<IssuePage>> pagesByGroup;
    public ZipFile zipFile;
    public final g_2<IssuePage, CachedImage> imageCache;
    public boolean loading;
    public final HashSet<Integer> requestedPages;
    public final HashSet<Integer> queuedPages;
    public final wp.a_2 loadDisposables;
    public boolean suspended;
    public ArrayList pendingCallbacks;
    public PageSliderView pageSliderView;
    public ArrayList pageMatchers;

    static {
        // A single worker with an unbounded queue, so loads run one at a time in submission order
        // and are never rejected.
        ThreadPoolExecutor executor;
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), new TaskQueue.NamedThreadFactory("PageSliderController"));
        loadScheduler = new d_2(executor);
    }


    public PageSliderController() {
        preloadDisposables = new wp.a_2();
        pagesByGroup = new HashMap<>();
        imageHeight = AppComponent2.getInstance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
        imageCache = new g_2<>(20);
        requestedPages = new HashSet<>();
        queuedPages = new HashSet<>();
        loadDisposables = new wp.a_2();
        pendingCallbacks = new ArrayList<>();
        pageMatchers = new ArrayList<>();
    }

    /**
     * Cancels the previous batch first. Returns early when suspended, or when the document, its
     * article map or the filter is missing. Any throwable is logged, not rethrown.
     */
    public final void loadVisiblePages() {
        loadDisposables.d();
        try {
            if (suspended || document == null || document.articleMap == null || pageFilter == null) {
                return;
            }

            int position = document.getPosition();
            synchronized (requestedPages) {
                ArrayList<IssuePage> pageList = new ArrayList<>();

                // Page numbers start at 1 and run up to the document position. Pages the filter
                // rejects or the map lacks are skipped.
                for (int i = 1; i <= position; i++) {
                    if (pageFilter.accepts(i)) {
                        IssuePage page = document.articleMap.getPage(i);
                        if (page != null) {
                            pageList.add(page);
                        }
                    }
                }

                ArrayList<IssuePage> prefetchPages;
                if (!pageList.isEmpty()) {
                    // A page is prefetched at most once. This method only adds to queuedPages, so
                    // later calls skip pages already queued.
                    synchronized (queuedPages) {
                        prefetchPages = new ArrayList<>();
                        for (IssuePage page : pageList) {
                            if (!queuedPages.contains(page.pageNumber)) {
                                queuedPages.add(page.pageNumber);
                                prefetchPages.add(page);
                            }
                        }
                        prefetchImages(prefetchPages);
                    }
                }

                // The lock is reentrant and already held by the outer block. Removing by index
                // without advancing keeps the next element from being skipped.
                synchronized (requestedPages) {
                    for (int i = 0; i < pageList.size(); ) {
                        if (requestedPages.contains(pageList.get(i).pageNumber)) {
                            pageList.remove(i);
                        }
                        else {
                            i++;
                        }
                    }
                }

                if (!pageList.isEmpty()) {
                    o_2 pages = o_2.k(pageList);
                    TimeUnit unit = TimeUnit.SECONDS;
                    t_2 scheduler = qq.a_2.b;
                    Objects.requireNonNull(unit, "unit is null");
                    Objects.requireNonNull(scheduler, "scheduler is null");
                    loadDisposables.b(new gq.o_2<>(new gq.d_2<>(pages, scheduler), new ChainedFunction(this, 1))
                            .r(loadScheduler).p(PageRowMapper.MAPPER,
                                    ErrorHandlers.ON_ERROR, zp.a_2.c, zp.a_2.d));
                }
            }
        }
        catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Falls back to the page at document.orientation and stores it, so later calls skip the
     * lookup.
     */
    public final IssuePage getCurrentPage() {
        if (currentPage == null && document != null && document.articleMap != null) {
            currentPage = document.articleMap.getPage(document.orientation);
        }
        return currentPage;
    }

    /**
     * Returns null when the page is null or belongs to no group. Only the first and last pages of
     * the group count. For example, a group [8, 7, 6] gives {6, 8}, and equal ends give one
     * element.
     */
    public final int[] getPageRange(IssuePage page) {
        List<IssuePage> list = null;
        if (page != null && pagesByGroup != null) {
            for (List<IssuePage> pages : pagesByGroup.values()) {
                if (pages.contains(page)) {
                    list = pages;
                    break;
                }
            }
        }

        if (list == null || list.isEmpty()) {
            return null;
        }

        int i = list.get(0).pageNumber;
        int d = list.size() > 1 ? list.get(list.size() - 1).pageNumber : i;
        int min = Math.min(i, d);
        int max = Math.max(i, d);
        return min == max ? new int[] {min} : new int[] {min, max};
    }


    public final PageLabel findMatcher(IssuePage page) {
        if (page != null) {
            for (PageLabel matcher : (ArrayList<PageLabel>) pageMatchers) {
                if (matcher.containsPage(page)) {
                    return matcher;
                }
            }
        }
        return null;
    }

    public final b_2 startTask() {
        u single = new hq.b_2<>(new PageLoadCallable(this, 1)).C(qq.a_2.c).t(vp.a_2.a());
        bq.g_2 observer = new bq.g_2<>(new ActionConsumer(this, 1), zp.a_2.e);
        single.c(observer);
        return observer;
    }

    /**
     * Only pages that were actually cached get posted to the view's handler, so pageSliderView
     * must be set by then.
     */
    public final void prefetchImages(List<IssuePage> pages) {
        if (pages.isEmpty()) {
            return;
        }

        ArrayList<IssuePage> unmappedList = new ArrayList<>();
        synchronized (imageCache) {
            for (IssuePage page : pages) {
                // Removes the page's image from the cache.
                if (imageCache.e(page) != null) {
                    unmappedList.add(page);
                }
            }
        }

        if (!unmappedList.isEmpty()) {
            pageSliderView.handler.post(new PageSliderRunnable(PageSliderController.this, unmappedList, 0));
        }
    }


    /**
     * getCurrentPage runs before the assignment, so the comparison sees the previous page. The
     * orientation is set only when the page number differs, and in that case document must not be
     * null.
     */
    public final void setCurrentPage(IssuePage page) {
        if (page == null) {
            currentPage = null;
        } else {
            IssuePage current = getCurrentPage();
            currentPage = page;

            if (current == null || current.pageNumber != page.pageNumber) {
                document.setOrientation(page.pageNumber);
            }
        }
    }
}
