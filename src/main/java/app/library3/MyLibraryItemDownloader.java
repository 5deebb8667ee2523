/*
 * Coordinates the download of one library item. downloadActivation fetches and parses an
 * activation response, filling the item and the url lists of the parts through SAX listeners. Six
 * CacheDownloader parts, each tied to one item file and one state bit, then queue DownloadRequests
 * on downloadManager. Every request slot is an AtomicReference: writers fill it with
 * compareAndSet(null, …) so only one request per slot is in flight, and cancelAll or removeTask
 * empty it with getAndSet(null) so it can be filled again. getProgress merges the parts copied by
 * snapshotTasks into one percentage weighted by each part's expectedBytes, and completion hooks on
 * the stats and cover parts enqueue follow-up tasks on TaskQueue.shared.
 */
package app.library3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;

import app.api.ApiRequest;
import app.api.PublicationInfoKt;
import app.article.model.IssueLayout;
import app.auth.TextAssignListener;
import app.di2.AppComponent2;
import app.library.db.MyLibraryItemDbAdapter;
import app.notify.DownloadRequest;
import app.reader.toolbar.ItemState;
import app.subscriptions.TextValueSetter;
import app.ui.MutableRef;
import app.ui.NetworkUtils;
import app.xml.pages.AttributeStartListener;
import app.xml.pages.PagesElementHandler;
import app.article.parser.TextEndListener;
import docinfo.DocumentInfoUpdater;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungesXmlParser;
import com.evsanor.pressreader.android.core.layout.expunges.RectTextListener;
import ep.odyssey.PdfDocument;
import app.logging.ErrorLogger;
import events.EventBus;
import images.ArticleImageLoader;
import app.article.model.PartialDownloadUrl;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public class MyLibraryItemDownloader implements PendingOperationHolder {

    public MyLibraryItem item;
    /**
     * Holds the disposable of the background bundle load started by start().
     */
    public Disposable downloadSubscription;
    public final TaskQueue downloadManager;
    public final AtomicReference<DownloadRequest> widgetRequest = new AtomicReference<>();
    public final AtomicReference<DownloadRequest> coverRequest = new AtomicReference<>();
    public final AtomicReference<DownloadRequest> listRequest = new AtomicReference<>();
    public final AtomicReference<TaskQueue.DownloadTask> renderTask = new AtomicReference<>();

    /**
     * Raw list guarded by its own monitor, not the downloader's; snapshotTasks and removeTask both
     * lock it.
     */
    public final ArrayList activeTasks = new ArrayList<>(5);
    /**
     * Parts are inner classes, so each reaches this downloader's item and downloadManager
     * directly.
     */
    public ContentCacheDownloader contentCache = new ContentCacheDownloader();
    public ThumbnailCacheDownloader thumbnailCache = new ThumbnailCacheDownloader();
    public LayoutCacheDownloader layoutCache = new LayoutCacheDownloader();
    public DocumentCacheDownloader documentCache = new DocumentCacheDownloader();
    public StatsCacheDownloader statsCache = new StatsCacheDownloader();
    public CoverCacheDownloader coverCache = new CoverCacheDownloader();

    /**
     * Copies the list under its lock so callers can iterate and cancel without holding it while
     * removeTask changes the list.
     */
    public final List<CacheDownloader> snapshotTasks() {
        synchronized (activeTasks){
            return new ArrayList<>(activeTasks);
        }
    }

    public MyLibraryItemDownloader(MyLibraryItem item, TaskQueue downloadManager) {
        this.item = item;
        this.downloadManager = downloadManager;
    }

    /** The cover request is the operation loadCover waits on; a failed load clears it. */
    @Override
    public AtomicReference<DownloadRequest> getPendingOperation() {
        return coverRequest;
    }

    /**
     * Synchronized on the downloader, so two activations never interleave. It fetches only when
     * NetworkUtils.notifyIfStateChanged() is true, the item has pendingCallbacks and statsCache
     * has no urls yet. It returns true after a successful parse and false on a fetch or parse
     * failure.
     */
    public final synchronized boolean downloadActivation() {
        if (NetworkUtils.notifyIfStateChanged() && !this.item.pendingCallbacks.isEmpty() && statsCache.urls.isEmpty()) {
            MutableRef<Date> issueExpirationDate = new MutableRef<>();
            // One of the pendingCallbacks urls is picked uniformly: with three urls, nextInt(3)
            // yields index 0, 1 or 2.
            final String url = (String) this.item.pendingCallbacks.get(new Random().nextInt(this.item.pendingCallbacks.size()));
            // Every listener must be attached before parseXml runs; each one fires when its
            // element's text ends.
            RootElement root = new RootElement("http://tempuri.org/", "ActivationResponse");

            root.getChild("http://tempuri.org/", "Certificate").setEndTextElementListener(new TextAssignListener(this, 1));
            root.getChild("http://tempuri.org/", "Issue").setEndTextElementListener(new TitleEndListener(this));
            root.getChild("http://tempuri.org/", "EncryptionType").setEndTextElementListener(new TextValueSetter(this, 1));
            root.getChild("http://tempuri.org/", "ExpirationDate").setEndTextElementListener(new IssueDateListener(this, issueExpirationDate));
            root.getChild("http://tempuri.org/", "ExpirationTime").setEndTextElementListener(new IssueUtcDateListener(this, issueExpirationDate));

            // These refs only collect DocumentOptions values during the parse; they are read after
            // it to set errorCode.
            MutableRef<Integer> screenshotProtection = new MutableRef<>();
            MutableRef<Integer> enableTextResult = new MutableRef<>();
            root.getChild("http://tempuri.org/", "DocumentOptions")
                    .getChild("http://tempuri.org/", "ScreenshotProtectionLevel")
                    .setEndTextElementListener(new IssueIntListener(screenshotProtection));
            root.getChild("http://tempuri.org/", "DocumentOptions")
                    .getChild("http://tempuri.org/", "EnableTTS")
                    .setEndTextElementListener(new CollectingTextListener(this, 1));
            root.getChild("http://tempuri.org/", "DocumentOptions")
                    .getChild("http://tempuri.org/", "MaxNumberOfScreenshot")
                    .setEndTextElementListener(new ResultTextListener(enableTextResult, 1));

            root.getChild("http://tempuri.org/", "LayoutVersion").setEndTextElementListener(new IssueSortOrderListener(this));

            MutableRef<String> expungeId = new MutableRef<>();
            root.getChild("http://tempuri.org/", "ExpungeVersion").setEndTextElementListener(new RefreshIntervalListener(expungeId, 1));
            root.getChild("http://tempuri.org/", "ExpungeID").setEndTextElementListener(new TextEndListener(expungeId, 1));

            root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "IsRightToLeft").setEndTextElementListener(new TrueFlagListener(this));

            root.getChild("http://tempuri.org/", "DownloadUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ListItemListener(this));
            root.getChild("http://tempuri.org/", "WordIndexUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ListEndListener(this));
            root.getChild("http://tempuri.org/", "SmartLayoutUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ListEndListener2(this));
            root.getChild("http://tempuri.org/", "ThumbnailUrlsByWidth").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new RectTextListener(this, 1));
            root.getChild("http://tempuri.org/", "ThumbnailUrlsByHeight").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ListEndListener3(this));
            root.getChild("http://tempuri.org/", "ZoomUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ListEndListener4(this));
            root.getChild("http://tempuri.org/", "StatusCode").setEndTextElementListener(new ActivationErrorListener(this));

            // The start listener fills this list once per PageRange, but it replaces
            // item.articleList only after a successful parse.
            ArrayList<PartialDownloadUrl> partialDownloadUrl = new ArrayList<>();

            MutableRef<PartialDownloadUrl> pageUrl = new MutableRef<>();
            Element pageRange = root.getChild("http://tempuri.org/", "PartialDownloadUrls").getChild("http://tempuri.org/", "PageRange");
            pageRange.setStartElementListener(new AttributeStartListener(pageUrl, partialDownloadUrl, 1));
            pageRange.getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ItemAddingEndListener(pageUrl));

            PagesElementHandler pagesElementHandler = null;
            // Pages are parsed only while bit 0b1000000 is absent from the item state; once that
            // bit is set, later activations skip them.
            if ((this.item.getStateBits() & 0b1000000) == 0) {
                Element pages = root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "Pages");
                IssueLayout issue = new IssueLayout(item);
                pagesElementHandler = new PagesElementHandler(issue, pages);
            }

            DocumentInfoUpdater.update(this.item);

            // Built with the Expunges element before parsing; the instance itself is not kept.
            new ExpungesXmlParser(this.item, root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "Expunges"));

            // Any Exception or AssertionError is logged and returns false, which skips every
            // assignment and database write below.
            try {
                ApiRequest.parseXml(url, root.getContentHandler());
            } catch (AssertionError|Exception e) {
                ErrorLogger.log(e);
                return false;
            }

            // The list is assigned while holding the item's monitor.
            synchronized (this.item) {
                this.item.articleList = partialDownloadUrl;
            }

            // The MaxNumberOfScreenshot value wins when present: 0 gives errorCode 1 and 3 gives
            // 0. Only without it is the ScreenshotProtectionLevel value copied.
            if (enableTextResult.value != null) {
                this.item.errorCode = enableTextResult.value != 0 ? 0 : 1;
            } else if (screenshotProtection.value != null) {
                this.item.errorCode = screenshotProtection.value;
            }

            // Takes whatever the ExpungeVersion and ExpungeID listeners left in the shared
            // expungeId ref, which may be null.
            this.item.expungeVersion = expungeId.value;
            this.item.downloadedDate = new Date();

            MyLibraryItemDbAdapter.updateDownloadDate(this.item);

            // Passes 0b1000000 to changeStateBits only when the Pages element produced at least
            // one page.
            if (pagesElementHandler != null && pagesElementHandler.getPages() != null && pagesElementHandler.getPages().size() > 0) {
                this.item.changeStateBits(0b1000000);
                this.item.updateDownloadState();
            }

            // A failing subscriber is logged and reported, so the final database update below
            // still runs.
            try {
                EventBus.instance.post(new ItemState(this.item, -1, null));
            } catch (Throwable t) {
                ErrorLogger.log(t);
                AppComponent2.get().getCrashReporter().report(t);
            }

            MyLibraryItemDbAdapter.update2(this.item);
            return true;
        } else {
            // No fetch happened, so the result only tells whether statsCache already has its urls.
            return !statsCache.urls.isEmpty();
        }
    }

    /**
     * Yields 0 to 100, and 0 when there are no parts or the total is 0.
     */
    public final int getProgress() {
        int result = 0;
        boolean isUnknown = true;

        List<CacheDownloader> tasks = snapshotTasks();

        for (CacheDownloader task : tasks) {
            // isUnknown stays true only if every part either has its state bit set or knows its
            // totalBytes.
            isUnknown &= (getItemFlags() & task.stateMask) != 0 || task.totalBytes != 0;
        }

        long current = 0;
        long total = 0;
        for (CacheDownloader task : tasks) {
            // When isUnknown is true, real bytes are used: file length for finished parts,
            // otherwise downloaded and total bytes. When it is false, expectedBytes act as
            // weights. Example: a finished part of weight 34 plus a weight-60 part at 50 of 200
            // bytes gives 34 + 60*50/200 = 49 of 94, so the result is 52.
            current += isUnknown ?
                    (getItemFlags() & task.stateMask) != 0 ? task.getCacheFile().length() : task.downloadedBytes :
                    (getItemFlags() & task.stateMask) != 0 ? task.expectedBytes :
                            task.totalBytes == 0 ? 0 : task.expectedBytes * task.downloadedBytes / task.totalBytes;
            total += isUnknown ?
                    (getItemFlags() & task.stateMask) != 0 ? task.getCacheFile().length() : task.totalBytes :
                    task.expectedBytes;
        }

        if (total != 0) {
            // Current is clamped to total so the result never exceeds 100; the 1f multiplier makes
            // the division floating point before truncation.
            current = current > total ? total : current;
            result = (int) (100 * current * 1f / total);
        }

        return result;
    }

    /**
     * Renders page 1 of document 1 at the given scale onto a white ARGB bitmap and stores it as a
     * PNG in the item's pdfcache/1 directory.
     */
    public static void cachePageBitmap(MyLibraryItemDownloader downloader, float scale, ArticleImageLoader provider) {
        PdfDocument pdfDoc = provider.getDocument(1);
        if (pdfDoc != null) {
            // The name encodes the scale as a percentage: scale 1.5 gives "page-150".
            File file = new File(downloader.item.getSubDir("/pdfcache/1"), String.format(Locale.US, "page-%.0f", 100 * scale));
            // An existing non-empty file is reused, so each scale is rendered once.
            if (!file.exists() || file.length() <= 0) {
                int imageWidth = (int) (pdfDoc.getWidth(1) * scale);
                int imageHeight = (int) (pdfDoc.getHeight(1) * scale);
                try {
                    Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                    new Canvas(bmp).drawColor(Color.WHITE);
                    int backgroundColor = downloader.item.subscriptionType;
                    // A positive subscriptionType is offset by -16777216 before being passed as
                    // the background; zero or a negative value passes -1.
                    if (pdfDoc.renderPageToBitmapWithBackground(bmp, 1, scale, scale, backgroundColor > 0 ? backgroundColor - 16777216 : -1)) {
                        try {
                            // The parent directory may not exist on the first render.
                            file.getParentFile().mkdirs();
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } finally {
                                out.close();
                            }
                        } catch (Throwable e) {
                            ErrorLogger.log(e);
                        } finally {
                            // Recycled after the save attempt whether or not writing succeeded.
                            bmp.recycle();
                        }
                    }
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    public final int getItemFlags() {
        return this.item.getStateBits();
    }

    public final void clearCache() {
        // Clears bit 0b1000 and bit 0b1000000000, the state masks of the cover and document parts,
        // together with bit 0b1, before deleting those parts' files below.
        item.stateBits.set(item.getStateBits() & ~ 0b1000 & ~ 0b1 & ~0b1000000000);

        File layouts = item.getLayoutFile();
        // The layout file may be null, while the index file is only checked for existence.
        if (layouts != null && layouts.exists()) {
            layouts.delete();
        }

        File index = item.getIndexFile();
        if (index.exists()) {
            index.delete();
        }

        AppComponent2.get().getLibraryEvents().onCacheCleared(item);
    }

    public void start() {
        String message = "start " + this.item;
        ErrorLogger tree = ErrorLogger.INSTANCE;
        tree.tag("MyLibraryItemDownloader");
        tree.log(message);

        // Loads the bundle on the io scheduler; TaskEventConsumer gets the result and
        // CommonCallbacks.errorHandler gets any error.
        downloadSubscription = Single.fromCallable(new BundleLoader(this, 0))
                .subscribeOn(Schedulers.io())
                .subscribe(new TaskEventConsumer(this, 0), CommonCallbacks.errorHandler);
    }

    /**
     * Does nothing while a cover request occupies coverRequest.
     */
    public final void loadCover() {
        if (coverRequest.get() != null) {
            return;
        }

        // Masthead info for the item's cid comes from the current service, and both callbacks run
        // on the main thread.
        PublicationInfoKt.fetchMastheadInfo(AppComponent2.get().getServiceManager().getCurrentService(), item.getCid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                new ConsumerAction(this, 0),
                new MultiCallback(this, 0)
        );
    }

    public final void requestWidget() {
        if (widgetRequest.get() != null) {
            return;
        }

        // The thumbnail url is chosen for the widget's width in pixels, read from resources.
        int width = AppComponent2.get().getAppContext().getResources().getDimensionPixelSize(R.dimen.widget_mylibrary_width);
        String widgetUrl = item.getThumbnailUrl(width);

        // Items without a thumbnail url for that width get no widget request.
        if (TextUtils.isEmpty(widgetUrl)) {
            return;
        }

        ArrayList<String> urls = new ArrayList<>();
        urls.add(widgetUrl);

        DownloadRequest request = new DownloadRequest(10, urls, item.getThumbnailFile(), item);
        request.onFinished.set(new DownloadFinishedCallbackC(this));

        // Two callers can both pass the early get() check, but compareAndSet lets only one request
        // be enqueued; the loser is dropped unqueued.
        if (widgetRequest.compareAndSet(null, request)) {
            downloadManager.enqueue(request);
        }
    }

    /**
     * Cancels the widget request, every tracked part's request and the render task, emptying each
     * slot so a later call can refill it.
     */
    public final void cancelAll() {
        {
            DownloadRequest request = widgetRequest.getAndSet(null);
            if (request != null) downloadManager.cancel(request);
        }

        {
            List<CacheDownloader> tasks = snapshotTasks();
            for (CacheDownloader task : tasks) {
                downloadManager.cancel(task.request.getAndSet(null));
            }
        }

        {
            TaskQueue.DownloadTask task = renderTask.getAndSet(null);
            if (task != null) task.cancel();
        }
    }

    /**
     * Null-safe; the part's request is cancelled and emptied before the part leaves activeTasks.
     */
    public final void removeTask(CacheDownloader task) {
        if (task == null) return;

        downloadManager.cancel(task.request.getAndSet(null));
        synchronized (activeTasks) {
            activeTasks.remove(task);
        }
    }

    public final class ContentCacheDownloader extends CacheDownloader {

        public ContentCacheDownloader() {
            // Has weight 34 in getProgress; once bit 0b10000 is in the item state, getProgress
            // counts this part as done.
            super(0b10000, true, 5, 34);
        }

        @Override
        public final File getCacheFile() {
            return item.getPagesFile();
        }
    }

    public final class ThumbnailCacheDownloader extends CacheDownloader {

        public ThumbnailCacheDownloader() {
            super(0b100000000000, true, 5, 2);
        }

        @Override
        public final File getCacheFile() {
            return item.getSmallPagesFile();
        }
    }

    public final class LayoutCacheDownloader extends CacheDownloader {

        public LayoutCacheDownloader() {
            super(0b100000, true, 1, 60);
        }

        @Override
        public final File getCacheFile() {
            return item.getZoomsDir();
        }
    }

    public final class DocumentCacheDownloader extends CacheDownloader {

        public DocumentCacheDownloader() {
            super(0b1000000000, true, 5, 3);
        }

        @Override
        public final File getCacheFile() {
            return item.getIndexFile();
        }
    }

    public final class StatsCacheDownloader extends CacheDownloader {

        public StatsCacheDownloader() {
            // This is the only part constructed with cacheable false.
            super(0b10000000, false, 1, 60);
        }

        @Override
        public final void onComplete() {
            item.deletePdfRanges();

            // The get() check skips building a task when one exists, and compareAndSet stops two
            // completions from both enqueueing one; cancelAll empties the slot so a later
            // completion can schedule again.
            if (!item.hasPendingState() && renderTask.get() == null) {
                TaskQueue.DownloadTask task = new ZoomFitTask(MyLibraryItemDownloader.this);

                if (renderTask.compareAndSet(null, task)) {
                    TaskQueue.shared.enqueue(task);
                }
            }
        }

        @Override
        public final File getCacheFile() {
            return item.getPdfFile();
        }
    }

    public final class CoverCacheDownloader extends CacheDownloader {

        public CoverCacheDownloader() {
            super(0b00001000, true, 10, 1);
        }

        @Override
        public final void onComplete() {
            // Passes 0b10000000000 to changeStateBits, refreshes the download state, then queues
            // CacheCleanupTask on the shared queue.
            item.changeStateBits(0b10000000000);
            item.updateDownloadState();
            TaskQueue.shared.enqueue(new CacheCleanupTask(MyLibraryItemDownloader.this));
        }

        @Override
        public final File getCacheFile() {
            return item.getLayoutFile();
        }
    }

    /**
     * Each part has one state bit, one request type, one cache file and a url list, and keeps at
     * most one DownloadRequest in request.
     */
    public abstract class CacheDownloader {

        public final MyLibraryItemDownloader owner = MyLibraryItemDownloader.this;
        public final boolean cacheable;
        public final int stateMask;
        public final int requestType;
        public final ArrayList<String> urls = new ArrayList<>(6);
        public final AtomicReference<DownloadRequest> request = new AtomicReference<>();
        /**
         * These byte counts are volatile because getProgress reads them from whatever thread asks
         * while callbacks update them.
         */
        public volatile long expectedBytes;
        public volatile long totalBytes;
        public volatile long downloadedBytes;
        public boolean paused;
        public boolean loaded;
        public boolean retrying;

        /**
         * The expectedBytes argument is a weight for getProgress rather than a real size: the six
         * parts pass 34, 2, 60, 3, 60 and 1.
         */
        public CacheDownloader(int stateMask, boolean cacheable, int requestType, int expectedBytes) {
            this.stateMask = stateMask;
            this.cacheable = cacheable;
            this.requestType = requestType;
            this.expectedBytes = expectedBytes;
        }

        /**
         * Needs request already set, as startRequest does, and returns at once otherwise.
         */
        public final void startDownload() {
            DownloadRequest request = this.request.get();
            if (request == null) return;

            if (!urls.isEmpty()) {
                TaskQueue queue = MyLibraryItemDownloader.this.downloadManager;
                // The request gets this part's own url list object, not a copy.
                if ((request.urls = urls) == null) {
                    request.urls = new ArrayList<>();
                }
                queue.enqueue(request);
            } else {
                // No urls yet: load them in the background first
                MyLibraryItemDownloader owner = MyLibraryItemDownloader.this;
                Single<Object> single = Single.fromCallable(new BundleLoader(owner, 0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                // LibraryConsumer handles the loaded bundle on the main thread, and an error goes
                // to RxJava's missing-handler path.
                single.subscribe(new LibraryConsumer(owner, 0),
                        Functions.ON_ERROR_MISSING);
            }
        }

        /**
         * A second call is a no-op while a request is held.
         */
        public final void startRequest() {
            if (request.get() != null) {
                return;
            }

            DownloadRequest request = new DownloadRequest(requestType, urls, getCacheFile(), item);

            request.onProgress.set(new DownloadProgressCallback(this));
            request.onFinished.set(new DownloadCompleteCallback(this));

            // compareAndSet keeps one request per part when calls race; a losing request is
            // dropped before being queued.
            if (!this.request.compareAndSet(null, request)) {
                return;
            }

            // The slot is already filled here, so startDownload's null check passes and it loads
            // urls in the background.
            if (!urls.isEmpty()) {
                downloadManager.enqueue(request);
            } else {
                startDownload();
            }
        }

        public abstract File getCacheFile();
        /**
         * The default does nothing; only the stats and cover parts override it.
         */
        public void onComplete() {  }
    }
}
