/*
 * Holds the slider's shared state: the current document and page, page groups and label matchers,
 * an LRU cache of page previews, and sets of page numbers already requested or queued.
 * loadVisiblePages scans accepted pages up to the document position and evicts cached previews of
 * newly queued pages. It then schedules rendering of pages not yet requested, one second later, on
 * a single-thread scheduler. Cells read and update imageCache while holding its lock, and the
 * controller synchronizes on requestedPages and queuedPages, so those collections serve as locks.
 * setCurrentPage writes page changes back to the document's orientation.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Bitmap;

import app.di2.AppComponent2;

import images.ArticleImageLoader;

import app.auth.ActionConsumer;
import app.auth.ChainedFunction;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.TaskQueue;

import app.article.model.IssuePage;
import app.pageslider.PageSliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import app.library3.MyLibraryItem;

import loaders.PageLoadCallable;

import app.logging.ErrorLogger;

import app.pageslider.PageLabel;
import app.pageslider.PageRowMapper;
import app.pageslider.PageSliderRunnable;

import androidx.collection.LruCache;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PageSliderController {

    /**
     * Cache entry for one page preview. Cells show a tint while stale is set and a logo when
     * complete is set or the bitmap is null.
     */
    public static final class CachedImage {
        public Bitmap bitmap;
        public boolean complete;
        public boolean stale;
        public IssuePage page;
    }

    /**
     * Backed by one thread and an unbounded queue, so all page-render subscriptions from every
     * controller run one at a time in submission order.
     */
    public static final Scheduler loadScheduler;
    public final int imageHeight;
    public ArticleImageLoader pageFilter;
    public final CompositeDisposable preloadDisposables;
    public MyLibraryItem document;
    public IssuePage currentPage;
    public HashMap<Integer, List<IssuePage>> pagesByGroup;
    public ZipFile zipFile;
    /**
     * With LruCache's default size of one per entry, at most 20 page previews are kept, and the
     * least recently used entry is evicted first.
     */
    public final LruCache<IssuePage, CachedImage> imageCache;
    public boolean loading;
    /**
     * These hold page numbers rather than pages. Each also serves as the lock that guards it.
     */
    public final HashSet<Integer> requestedPages;
    public final HashSet<Integer> queuedPages;
    public final CompositeDisposable loadDisposables;
    public boolean suspended;
    public ArrayList<PageSliderItem> pendingCallbacks;
    public PageSliderView pageSliderView;
    public ArrayList<PageLabel> pageMatchers;

    static {
        ThreadPoolExecutor executor;
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), new TaskQueue.NamedThreadFactory("PageSliderController"));
        loadScheduler = Schedulers.from(executor);
    }


    public PageSliderController(PageSliderView pageSliderView) {
        this.pageSliderView = pageSliderView;
        preloadDisposables = new CompositeDisposable();
        pagesByGroup = new HashMap<>();
        imageHeight = AppComponent2.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
        imageCache = new LruCache<>(20);
        requestedPages = new HashSet<>();
        queuedPages = new HashSet<>();
        loadDisposables = new CompositeDisposable();
        pendingCallbacks = new ArrayList<>();
        pageMatchers = new ArrayList<>();
    }

    public final void loadVisiblePages() {
        // Disposing the previous batch first means a delayed batch that has not started yet is
        // dropped when a newer scan begins. This happens even when the guard below returns early.
        loadDisposables.clear();
        try {
            if (suspended || document == null || document.articleMap == null || pageFilter == null) {
                return;
            }

            // The document position bounds the scan. For example, position 5 tests page numbers 1
            // through 5 against the filter.
            int position = document.getPosition();
            synchronized (requestedPages) {
                ArrayList<IssuePage> pageList = new ArrayList<>();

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
                    // A page number enters queuedPages only once, so prefetchImages sees only
                    // pages not queued before. With queued {1, 2} and pages 1 to 3, only page 3 is
                    // prefetched.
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

                // This lock is already held from the enclosing block. Java monitors are reentrant,
                // so taking it again does not block.
                synchronized (requestedPages) {
                    // The index advances only when nothing is removed, so the entry that shifts
                    // into slot i is still checked.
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
                    Observable<IssuePage> pages = Observable.fromIterable(pageList);
                    // The one-second delay moves emissions onto the computation scheduler. Each
                    // page is turned into a render Single, results go to PageRowMapper.MAPPER and
                    // errors go to the error logger. The disposable is stored so the next scan can
                    // cancel it.
                    loadDisposables.add(pages.delay(1, TimeUnit.SECONDS, Schedulers.computation())
                            .flatMapSingle(pageRenderer())
                            .subscribeOn(loadScheduler).subscribe(PageRowMapper.MAPPER,
                                    ErrorLogger.INSTANCE));
                }
            }
        }
        catch (Throwable e) {
            // Any failure is logged and swallowed, so callers never see an exception from this
            // method.
            ErrorLogger.log(e);
        }
    }

    public final IssuePage getCurrentPage() {
        // The current page is resolved lazily from the document's orientation and then cached. It
        // stays null while there is no document or article map.
        if (currentPage == null && document != null && document.articleMap != null) {
            currentPage = document.articleMap.getPage(document.orientation);
        }
        return currentPage;
    }

    /**
     * This returns the first and last page numbers of the first group containing the page, in
     * ascending order. A group [4, 5, 6, 7] gives {4, 7}, a group [5] gives {5}, and a page in no
     * group gives null. HashMap iteration order is unspecified, so a page in several groups gets
     * whichever group is found first.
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


    /**
     * This returns the first matcher in list order that contains the page, or null for a null page
     * or no match.
     */
    public final PageLabel findMatcher(IssuePage page) {
        if (page != null) {
            for (PageLabel matcher : pageMatchers) {
                if (matcher.containsPage(page)) {
                    return matcher;
                }
            }
        }
        return null;
    }

    /** Renders one page of the slider: ChainedFunction kind 1 makes a PdfPageRenderer Single of it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private io.reactivex.functions.Function<IssuePage, io.reactivex.SingleSource<Object>> pageRenderer() {
        return (io.reactivex.functions.Function) new ChainedFunction(this, 1);
    }

    /**
     * PageLoadCallable runs on the io scheduler, and the resulting ZipFile is handed to
     * ActionConsumer on the main thread. The caller owns the returned Disposable.
     */
    public final Disposable startTask() {
        Single<ZipFile> single = Single.create(new PageLoadCallable(this, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return single.subscribe(new ActionConsumer(this, 1), ErrorLogger.INSTANCE);
    }

    /**
     * Pages with no cached entry are skipped. Only pages whose entry was actually evicted are
     * passed on for a refresh.
     */
    public final void prefetchImages(List<IssuePage> pages) {
        if (pages.isEmpty()) {
            return;
        }

        ArrayList<IssuePage> unmappedList = new ArrayList<>();
        synchronized (imageCache) {
            for (IssuePage page : pages) {
                // Removes the page's image from the cache.
                if (imageCache.remove(page) != null) {
                    unmappedList.add(page);
                }
            }
        }

        if (!unmappedList.isEmpty()) {
            // The update is posted to the view's handler, so it runs later on that handler's
            // thread, after the locks taken here and by the caller are released.
            pageSliderView.handler.post(new PageSliderRunnable(PageSliderController.this, unmappedList, 0));
        }
    }


    /**
     * A null page only clears the current page. Otherwise the previous page is resolved first,
     * which may read it from the document, and the document orientation is written only when the
     * page number changes. A non-null page therefore requires a document to be set.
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
