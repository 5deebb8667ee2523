/*
 * Static entry points that open newspaper issues and documents from the library. Issue paths look
 * the issue up in the library catalog by cid and date. An item that is there and is neither
 * highlighted nor offline goes through openOrDelay and openNow, which run an access check and hand
 * StartArticleActivity over to start the viewer. Otherwise the catalog repository is asked for the
 * entry, and CatalogLoadConsumer starts an IssueOpener. The shared disposables set tracks those
 * lookups until they end, and dispose clears them. open defers all of this to the next
 * BaseActivity that resumes.
 */
package app.ixdarix;

import android.app.Activity;

import app.newspaper.actions.BaseActivity;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.publications.model.Document;

import app.library.db.MyLibraryItemDbAdapter;
import app.di2.AppComponent2;
import library.document.LibraryDocument;
import app.library3.MyLibraryItem;
import app.ui.AccessHelper;
import app.ui.NetworkUtils;

import java.util.Date;

import app.logging.ErrorLogger;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.atomic.AtomicReference;

public final class NewspaperOpenHelper {
    /**
     * Static, so it is shared by all callers, including every NewspaperOpenManager; clearing it
     * cancels lookups started by any of them.
     */
    public static final CompositeDisposable disposables = new CompositeDisposable();

    public static MyLibraryItem getOrCreateItem(Document document) {
        // Documents are keyed in the catalog as doc_id_ followed by the document id.
        MyLibraryItem item = AppComponent2.getInstance().getMyLibraryCatalog().findByIssueId("doc_id_" + document.getId());
        // A highlighted or offline entry is not reused. A fresh LibraryDocument is stored and
        // added instead, and the old entry is left where it was.
        if (item == null || item.isHighlighted || item.isOffline) {
            item = new LibraryDocument(document);
            item.catalogType = CatalogItem.PublicationType.Document;
            // The id returned by the database insert becomes the item's id before the item enters
            // the catalog.
            item.itemId = MyLibraryItemDbAdapter.insert(item);
            AppComponent2.getInstance().getMyLibraryCatalog().addItem(item);
        }
        return item;
    }

    public static void openIfDownloaded(BaseActivity baseActivity, NewspaperInfo newspaperInfo, boolean preview, boolean saved) {
        // If the issue is found in the library, it is opened only when saved is set, and preview
        // plays no part. If it is not found, it goes through openWithOptions with both flags.
        if (AppComponent2.getInstance().getMyLibraryCatalog().findByCidAndDate(newspaperInfo.cid, newspaperInfo.issueDate) != null) {
            if (saved) {
                openByDate(baseActivity, newspaperInfo.cid, newspaperInfo.issueDate);
            }
        } else {
            IssueOpener.Options options = new IssueOpener.Options(newspaperInfo);
            options.isSaved = saved;
            options.isPreview = preview;
            openWithOptions(baseActivity, options, null);
        }
    }

    public static void openDocument(BaseActivity baseActivity, Document document) {
        MyLibraryItem orCreateItem = getOrCreateItem(document);
        orCreateItem.requestDownload(false);
        baseActivity.startActivity(AppComponent2.getInstance().getActivityProvider().newViewIntent(orCreateItem));
    }

    public static void openNow(Activity activity, NewspaperInfo newspaperInfo, Runnable runnable) {
        // A null info does nothing.
        if (newspaperInfo == null) {
            return;
        }
        MyLibraryItem item = AppComponent2.getInstance().getMyLibraryCatalog().findByCidAndDate(newspaperInfo.cid, newspaperInfo.issueDate);
        // Only a library item that reports itself downloadable is opened; a missing item does
        // nothing.
        if (item != null && item.isDownloadable()) {
            // An item that is not yet openable and not processing is not opened here while
            // isConnectedWithoutWifi holds. openOrDelay sends that case through the activity's
            // Wi-Fi warning.
            if (!item.isOpenable() && NetworkUtils.isConnectedWithoutWifi() && !item.isProcessing) {
                return;
            }
            // StartArticleActivity is handed to the access check as the step that starts the
            // viewer and then runs the callback.
            AccessHelper.checkAccessPermission(activity, null, item, new StartArticleActivity(item, newspaperInfo, activity, runnable));
        }
    }

    public static void openByDate(BaseActivity baseActivity, String cid, Date date) {
        MyLibraryItem item = AppComponent2.getInstance().getMyLibraryCatalog().findByCidAndDate(cid, date);
        // Highlighted and offline items are not opened by date; nothing happens for them or for a
        // missing item.
        if (item != null && !item.isHighlighted && !item.isOffline) {
            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo.cid = cid;
            newspaperInfo.issueDate = date;
            openOrDelay(baseActivity, newspaperInfo, item, null);
        }
    }

    public static void openWithOptions(BaseActivity baseActivity, IssueOpener.Options options, Runnable runnable) {
        NewspaperInfo newspaperInfo = options.newspaper;
        MyLibraryItem item = AppComponent2.getInstance().getMyLibraryCatalog().findByCidAndDate(newspaperInfo.cid, newspaperInfo.issueDate);
        // For a usable library item, the issue is opened only when isAutoOpen is set; otherwise
        // the call ends with nothing done.
        if (item != null && !item.isHighlighted && !item.isOffline) {
            if (options.isAutoOpen) {
                ErrorLogger logger = ErrorLogger.INSTANCE;
                logger.tag("OpenNewspaperHelper");
                logger.log("Options: %s", options.toString());
                openOrDelay(baseActivity, newspaperInfo, item, runnable);
            }
        } else {
            // Not in the library yet: load the catalog entry first, then open it
            Single<?> single = AppComponent2.getInstance().getCatalogRepository().loadItem(newspaperInfo.cid).observeOn(AndroidSchedulers.mainThread());
            CatalogLoadConsumer consumer = new CatalogLoadConsumer(newspaperInfo, baseActivity, options, runnable);
            // Kept so dispose() can cancel a lookup still in flight; removed once it ends.
            AtomicReference<Disposable> ref = new AtomicReference<>();
            // doFinally runs on success, error or disposal, so every ended lookup is taken out of
            // the shared set.
            Disposable disposable = single.doFinally(() -> {
                Disposable own = ref.get();
                if (own != null) {
                    disposables.delete(own);
                }
            }).subscribe(consumer);
            // ref is filled only after subscribe returns. If the lookup already ended inside
            // subscribe, doFinally found ref empty and removed nothing.
            ref.set(disposable);
            // A finished subscription reports itself disposed, so this check keeps one that ended
            // during subscribe out of the set, where nothing would remove it.
            if (!disposable.isDisposed()) {
                disposables.add(disposable);
            }
        }
    }

    /**
     * Opens an issue just bought (the premium confirmation): it is kept in the library, and opened
     * at once only with openOn (the action button; "not now" keeps it for later). The supplements
     * wish is kept on the options (includeSupplements); no step of this build orders supplements
     * on their own yet. The confirmation closes its activity as it calls this, so the issue is
     * ordered from the activity the user is back in once that one resumes.
     */
    public static void open(BaseActivity baseActivity, NewspaperInfo newspaperInfo, boolean includeSupplements, boolean openOn) {
        if (newspaperInfo == null) {
            return;
        }
        IssueOpener.Options options = new IssueOpener.Options(newspaperInfo);
        options.isSaved = true;
        // openWithOptions checks isAutoOpen for an item already in the library, so with openOn
        // false such an item is not opened.
        options.isAutoOpen = openOn;
        options.includeSupplements = includeSupplements;
        // Registered on the Application so it still fires after the calling activity has gone; it
        // holds the options until then.
        baseActivity.getApplication().registerActivityLifecycleCallbacks(new ResumedActivityOpener(options));
    }

    /** Opens the issue once, in the next app activity that resumes. */
    static final class ResumedActivityOpener implements android.app.Application.ActivityLifecycleCallbacks {
        final IssueOpener.Options options;

        ResumedActivityOpener(IssueOpener.Options options) {
            this.options = options;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // An activity that is not a BaseActivity, or is finishing, is passed over, and the
            // callback stays registered for the next resume.
            if (activity instanceof BaseActivity && !activity.isFinishing()) {
                // Unregistered before posting, so a later resume cannot open the issue a second
                // time.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Posted: the screens of the activity resume after it and clear the opens pending.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> openWithOptions((BaseActivity) activity, options, null));
            }
        }

        /**
         * The remaining lifecycle callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onActivityCreated(Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static void openOrDelay(BaseActivity baseActivity, NewspaperInfo newspaperInfo, MyLibraryItem myLibraryItem, Runnable runnable) {
        // The issue opens at once unless all of these hold: the item is not openable, the activity
        // exists and is not finishing, isConnectedWithoutWifi holds, and the item is not
        // processing. In that case the open goes through runWithWifiWarning with the item.
        if (myLibraryItem.isOpenable() || baseActivity == null || baseActivity.isFinishing() || !NetworkUtils.isConnectedWithoutWifi() || myLibraryItem.isProcessing) {
            openNow(baseActivity, newspaperInfo, runnable);
        } else {
            baseActivity.runWithWifiWarning(() -> openNow(baseActivity, newspaperInfo, runnable), myLibraryItem);
        }
    }

    public static void dispose() {
        // clear rather than dispose, so the set stays usable and later openWithOptions calls can
        // still add to it.
        disposables.clear();
    }
}
