/*
 * Keeps the library's item list in memory, loads it lazily from the my_library_items table and
 * keeps it in step with the server. The list is guarded by a static read/write lock. syncMessages
 * sends a get-messages request that carries unreported open statistics, with SAX listeners that
 * fill lists of added and modified items. It then queues an UploadItemsTask with the message ids
 * the listeners collected, merges the items into the list and the database, and prunes. pruneItems
 * drops expired items, pre-purchase duplicates and surplus items per cid, then posts
 * LibraryChangedEvent. refresh fans the fetch out over services, with the static syncing flag
 * stopping overlapping runs.
 */
package app.library3;

import android.database.Cursor;
import android.sax.Element;
import android.text.TextUtils;

import app.api.AdPlasticBagApi;
import app.api.ApiRequest;
import app.article.model.CaptionTextListener;
import app.article.model.ElementValueListener;
import app.article.model.FieldTextListener;
import app.article.model.IssuePage;
import app.article.model.PageSize;
import app.article.model.ValueTextListener;
import app.ixdarix.IssueComparator;
import app.db.BaseDbAdapter;
import app.di2.AppComponent2;
import app.library.db.MyLibraryItemDbAdapter;
import app.library.db.MyLibraryStatsDbAdapter;
import app.mylibrary.MyLibraryBookItem;
import app.cydenex.CydenexEntry;
import app.ui.AccessHelper;
import app.ui.MutableRef;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import app.logging.ErrorLogger;
import events.EventBus;
import util.NumberParser;
import library.document.LibraryDocument;
import io.reactivex.Observable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MyLibraryCatalog {

    /**
     * Static, so every catalog instance shares it. Readers of items take the read lock and
     * structural changes take the write lock. getItems also synchronizes on this object's own
     * monitor, which is separate from both locks, for its one-time load.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * While true, refresh returns at once. refresh sets it, and in the code here it is cleared
     * again only when there are no services to fetch.
     */
    public static volatile boolean syncing;
    /**
     * Gives the eight-digit year-month-day part of a cid+date key. SimpleDateFormat keeps internal
     * state, so findByCidAndDate synchronizes on it while formatting.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    /**
     * Stays null until the first getItems call loads it. It is volatile so the double-checked load
     * in getItems publishes the finished list to other threads.
     */
    public volatile ArrayList<MyLibraryItem> items;
    public ServiceManager catalog;

    public MyLibraryCatalog(ServiceManager catalog) {
        this.catalog = catalog;
    }

    /**
     * Deletes rows from my_library_stats that are already reported (reported=1) and whose issue_id
     * exactly matches the issue key of no current library item. The match is case-sensitive.
     */
    public static void purgeReportedStats(MyLibraryCatalog library) {
        Set<String> issueIdStrings = new HashSet<>();
        // Works from a snapshot, so only copyItems' brief read lock is held, not a lock for the
        // whole purge.
        List<MyLibraryItem> items = library.copyItems();
        for(MyLibraryItem item : items) {
            issueIdStrings.add(item.getIssueKey());
        }
        List<String> issuesToDelete = new ArrayList<>();
        final String[] cols = { "issue_id", "open_time" };
        // Only the issue_id column is used below. The ids are collected first and deleted after
        // the cursor is closed.
        final Cursor c = BaseDbAdapter.query(AppComponent2.get().getDatabaseHelper().getDatabase(), "my_library_stats", cols, "reported=1", null, null);
        if(c != null) {
            try {
                final int iIssueId = c.getColumnIndex("issue_id");
                while (c.moveToNext()) {
                    issuesToDelete.add(c.getString(iIssueId));
                }
            } catch(Exception e) {
                ErrorLogger.log(e);
            } finally {
                c.close();
            }
        }
        for(String key : issuesToDelete) {
            if(!issueIdStrings.contains(key)) {
                MyLibraryStatsDbAdapter.deleteStatistics(key);
            }
        }
    }

    /** Prune the list. */
    public static void pruneItems(List<MyLibraryItem> items) {
        // An empty list returns at once, and no event is posted.
        if (!items.isEmpty()) {
            boolean modified = false;
            long now = System.currentTimeMillis();

            // The number of days an offline pre-purchase item is kept comes from a string
            // resource. If it does not parse, NumberParser falls back to 14.
            String expirationPeriodStr = AppComponent2.get().getAppContext().getString(R.string.purchase_advice_expiration_period);
            int purchaseAdviceExpiration = NumberParser.parseIntOrDefault(expirationPeriodStr, 14);
            // When set, this skips the first two passes (pre-purchase expiry and recent-item
            // expiry). The duplicate and per-cid passes still run.
            boolean expiryDisabled = AppComponent2.get().getAppConfiguration().settings.disableExpiry;

            // pre-purchase expired
            for (MyLibraryItem item : new ArrayList<>(items)) {
                if (!item.autoDownload && item.isOffline && !expiryDisabled) {
                    // An offline item that is not set to auto-download goes when its publishDate
                    // has passed, or when it has a download date and its issue date plus the
                    // configured days lies in the past. With 14 days the offset is 86400000 × 14 =
                    // 1209600000 ms, so an issue dated 15 days ago is removed.
                    boolean doGc = (item.publishDate != null && item.publishDate.getTime() < now) ||
                            (item.downloadedDate != null && item.getIssueDate().getTime() + 86400000L * purchaseAdviceExpiration < now);
                    if (doGc) {
                        item.releaseResources();
                        items.remove(item);
                        modified = true;
                    }
                }
            }
            // remove recent items when the clock is off or they have expired
            for (MyLibraryItem item : new ArrayList<>(items)) {
                // Relies on publishDate being set for every recent item, since it is dereferenced
                // without a null check. The clock check runs again for each recent item.
                if (item.isRecent() && !expiryDisabled) {
                    boolean clockError = AccessHelper.isLastTimeInFuture(AppComponent2.get().getAppContext());
                    boolean expired = item.publishDate.getTime() < now;
                    // Either a clock found set back or a passed publishDate removes the item. The
                    // log line records which of the two applied.
                    if (clockError || expired) {
                        String debugText = "Deleting item because of clock: " + clockError + " expiration: " + expired;
                        ErrorLogger logSink = ErrorLogger.INSTANCE;
                        logSink.tag("MyLibraryCatalog");
                        logSink.log(debugText);

                        item.releaseResources();
                        items.remove(item);
                        modified = true;
                    }
                }
            }

            // remove pre-purchase items whose cid already has a regular item
            Set<String> set = new HashSet<>();
            for (MyLibraryItem item : new ArrayList<>(items)) {
                if (!item.isOffline && !item.isHighlighted) {
                    set.add(item.getCid());
                }
            }

            for (MyLibraryItem item : new ArrayList<>(items)) {
                // An offline, non-auto-download item is dropped when its cid already has a regular
                // item. Auto-download items are kept even then.
                if (!item.autoDownload && item.isOffline && set.contains(item.getCid())) {
                    item.releaseResources();
                    items.remove(item);
                    modified = true;
                }
            }

            // limit the number of regular items per cid
            if (!items.isEmpty()) {
                // A limit of zero or less disables this pass.
                int maxAllowed = AppComponent2.get().getUserSettings().getMaxItemsPerCatalog();
                if (maxAllowed > 0) {
                    Map<String, List<MyLibraryItem>> stateMap = new Hashtable<>();
                    List<MyLibraryItem> sortedItems = new ArrayList<>(items);
                    // Items are kept in IssueComparator order, so the first maxAllowed regular
                    // items of each cid in that order survive. With maxAllowed 2 and three regular
                    // items for one cid, the third one met in sorted order is released and
                    // removed. Auto-download, offline and highlighted items are not counted.
                    Collections.sort(sortedItems, new IssueComparator());

                    for (MyLibraryItem item : sortedItems) {
                        if (!item.autoDownload && !item.isOffline && !item.isHighlighted) {
                            List<MyLibraryItem> catalogItems = stateMap.get(item.getCid());
                            if (catalogItems == null) {
                                catalogItems = new ArrayList<>();
                                stateMap.put(item.getCid(), catalogItems);
                            }
                            if (catalogItems.size() < maxAllowed) {
                                catalogItems.add(item);
                            } else {
                                item.releaseResources();
                                items.remove(item);
                                modified = true;
                            }
                        }
                    }
                }
            }

            // Posted only when some pass removed an item. Callers in this class hold the write
            // lock while this runs.
            if (modified) {
                EventBus.instance.post(new LibraryChangedEvent());
            }
        }
    }

    /**
     * Appends the item under the write lock. If the list has not been loaded yet, the item is not
     * added here. The change event is posted in either case, after the lock is released.
     */
    public void addItem(MyLibraryItem item) {
        lock.writeLock().lock();
        try {
            if (items != null) {
                items.add(item);
            }
        } finally {
            lock.writeLock().unlock();
        }
        EventBus.instance.post(new LibraryChangedEvent());
    }

    /**
     * Runs the prune and the stats purge on the task queue instead of the caller's thread.
     * getItems uses it right after the first load.
     */
    public void cleanupAsync() {
        TaskQueue.instance.enqueue(new TaskQueue.DownloadTask() {
            @Override
            public void run() {
                // getItems may load from the database and schedule cleanup itself. Pruning works on
                // the live list under the write lock.
                List<MyLibraryItem> items = getItems();
                if (items != null) {
                    lock.writeLock().lock();
                    try {
                        MyLibraryCatalog.pruneItems(items);
                    } finally {
                        lock.writeLock().unlock();
                    }
                    // Runs after the write lock is released because it takes the read lock itself
                    // through copyItems.
                    purgeReportedStats(MyLibraryCatalog.this);
                }
            }
        });
    }

    /**
     * Returns the first item whose issue key equals the argument, ignoring case, or null when none
     * does.
     */
    public MyLibraryItem findByIssueId(String issue) {
        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getIssueKey().equalsIgnoreCase(issue)) {
                    return item;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    public MyLibraryItem findByCidAndDate(String cid, Date date) {
        // An empty cid or a null date skips the search and returns null.
        if (!TextUtils.isEmpty(cid) && date != null) {
            lock.readLock().lock();
            try {
                String key;
                synchronized (dateFormat) {
                    // The key is the cid followed by the eight-digit date. Both it and each issue
                    // key are lowercased, so the test is a case-insensitive prefix match. For
                    // example, cid "abc1" gives a key of "abc1" plus eight digits, and any issue
                    // key starting with those twelve characters matches.
                    key = cid + dateFormat.format(date);
                }
                key = key.toLowerCase();
                for (MyLibraryItem item : getItems()) {
                    if (item.getIssueKey().toLowerCase().startsWith(key)) {
                        return item;
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }
        return null;
    }

    /**
     * Scans a snapshot instead of holding the read lock, skips null entries, and compares the
     * database row id.
     */
    public MyLibraryItem findById(long id) {
        List<MyLibraryItem> items = copyItems();
        for (MyLibraryItem item : items) {
            if (item != null && (item.itemId == id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Case-sensitive prefix match that returns the first item in list order. syncMessages uses it
     * with the first 12 characters of an incoming key to find the item an update replaces.
     */
    public MyLibraryItem findByIssuePrefix(String key) {
        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getIssueKey().startsWith(key)) {
                    return item;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * An empty cid returns an empty list. Otherwise it collects items whose cid is exactly equal,
     * case included, into a new list the caller owns.
     */
    public List<MyLibraryItem> listByCid(String cid) {
        List<MyLibraryItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(cid)) {
            return items;
        }
        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getCid().equals(cid)) {
                    items.add(item);
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return items;
    }

    /**
     * Returns a new list, so callers can iterate or change it without holding the lock. A list
     * that failed to load gives an empty copy.
     */
    public List<MyLibraryItem> copyItems() {
        lock.readLock().lock();
        try {
            List<MyLibraryItem> items = getItems();
            List<MyLibraryItem> newItems = items == null ? new ArrayList<MyLibraryItem>(0) : items;
            return new ArrayList<>(newItems);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Double-checked load. The first caller that finds the list null loads it from the database
     * and schedules cleanup. Later callers skip the monitor because items is volatile. If the
     * query yields no cursor, items stays null, null is returned, and the next call tries again.
     */
    public List<MyLibraryItem> getItems() {
        if (items == null) {
            synchronized (lock) {
                if (items == null) {
                    loadFromDatabase();
                    cleanupAsync();
                }
            }
        }
        return items;
    }

    /**
     * Synchronized on the instance, so only one message sync per catalog runs at a time.
     * syncFromService calls it while already holding that monitor. The caller's added and modified
     * lists are filled by the listeners and then merged.
     */
    public synchronized boolean syncMessages(Service service, List<MyLibraryItem> addedItems, List<MyLibraryItem> modifiedItems, boolean autoSync) {
        // All the listeners below share this holder, so the child-element listeners act on the
        // item it holds when their element ends.
        final MutableRef<MyLibraryItem> currentItem = new MutableRef<>();
        // Filled during parsing with message ids. After the request, a copy is queued for upload.
        final List<Long> pendingUploadItems = new ArrayList<>();

        // Each unreported open record gets a random guid. StatsReportListener receives this map,
        // so the open elements in the answer's open-reports-result can be tied back to an issue
        // id.
        final Map<UUID, String> pendingIds = new HashMap<>();

        final ApiRequest net = new ApiRequest("get-messages", false);

        StringBuilder builder = new StringBuilder();
        final String[] cols = { "issue_id", "open_time" };
        // Only rows not yet reported (reported=0) are sent.
        final Cursor c = BaseDbAdapter.query(AppComponent2.get().getDatabaseHelper().getDatabase(), "my_library_stats", cols, "reported=0", null, null);
        if(c != null) {
            try {
                // The print-reports block is written only when there is at least one row. Each row
                // becomes an open element with the guid, issue_id and open_time as they are
                // stored.
                if (c.getCount() > 0) {
                    builder.append("<print-reports>");
                    final int iIssueId = c.getColumnIndex("issue_id");
                    final int iOpenTime = c.getColumnIndex("open_time");
                    while (c.moveToNext()) {
                        final String id = c.getString(iIssueId);
                        final String time = c.getString(iOpenTime);
                        UUID guid = UUID.randomUUID();
                        pendingIds.put(guid, id);
                        builder.append(String.format("<open guid=\"%s\" issueid=\"%s\" datetime=\"%s\" />", guid, id, time));
                    }
                    builder.append("</print-reports>");
                }
            } finally {
                c.close();
            }
        }

        // The thumbnail width is always sent, so the body is the optional report block followed by
        // this element.
        net.body = builder.append("<thumbnail-width>768</thumbnail-width>").toString();

        net.root.getChild("open-reports-result").getChild("open").setStartElementListener(new StatsReportListener(this, pendingIds));

        // parse messages

        final MutableRef<Long> currtime = new MutableRef<>();
        // The time is taken once, before parsing, and the start listener receives it for every
        // message.
        currtime.value = System.currentTimeMillis();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

        // android.sax runs the message start listener before any child's end-text listener, so
        // each child listener reads the holder after the start listener for its enclosing message
        // has run.
        final Element message = net.root.getChild("message");
        message.setStartElementListener(new IssueStartElementListener(currtime, addedItems, currentItem, pendingUploadItems, modifiedItems, sdf, service));
        message.getChild("issue-id").setEndTextElementListener(new UrlEndListener(currentItem));
        message.getChild("title").setEndTextElementListener(new LabelEndListener(currentItem));
        message.getChild("pages").setEndTextElementListener(new IndexedElementListener(currentItem, 0));
        message.getChild("enable-smart").setEndTextElementListener(new ValueTextListener(currentItem, 1));
        message.getChild("parent-name").setEndTextElementListener(new CaptionTextListener(currentItem, 1));
        message.getChild("supplement-name").setEndTextElementListener(new RevisionTagEndListener(currentItem));
        message.getChild("parent-cid").setEndTextElementListener(new SourceUrlEndListener(currentItem));
        message.getChild("country").setEndTextElementListener(new ValueEndListener(currentItem, 0));
        message.getChild("language").setEndTextElementListener(new CollectingTextListener(currentItem, 0));
        message.getChild("sound-disabled").setEndTextElementListener(new ResultTextListener(currentItem, 0));
        message.getChild("smartflow-disabled").setEndTextElementListener(new FlagEndListener2(currentItem));
        message.getChild("bookmarks-restricted").setEndTextElementListener(new RefreshIntervalListener(currentItem, 0));
        message.getChild("page-printing-disabled").setEndTextElementListener(new FlagEndListener3(currentItem));
        message.getChild("article-printing-disabled").setEndTextElementListener(new BoolTextListener(currentItem));
        message.getChild("comments-disabled").setEndTextElementListener(new IssueFlagListener(currentItem));
        message.getChild("article-email-sharing-disabled").setEndTextElementListener(new IssueFlagListenerA(currentItem));
        message.getChild("diggit-disabled").setEndTextElementListener(new ConfigTextListener(currentItem, 0));
        message.getChild("delicious-disabled").setEndTextElementListener(new TextElementHandler(currentItem, 0));
        message.getChild("facebook-disabled").setEndTextElementListener(new FlagEndListener(currentItem, 0));
        message.getChild("twitter-disabled").setEndTextElementListener(new OutputEndListener(currentItem, 0));
        message.getChild("livejournal-disabled").setEndTextElementListener(new StrippedTextListener(currentItem, 0));
        message.getChild("wordpress-disabled").setEndTextElementListener(new FieldTextListener(currentItem, 1));
        message.getChild("evernote-disabled").setEndTextElementListener(new BooleanEndListener(currentItem, 0));

        message.getChild("instapaper-disabled").setEndTextElementListener(new IntTextListener(currentItem, 0));
        message.getChild("onenote-disabled").setEndTextElementListener(new IntegerEndListener(currentItem, 0));
        message.getChild("translation-disabled").setEndTextElementListener(new TrueStringListener(currentItem, 0));
        message.getChild("translation-disabled-by-publisher").setEndTextElementListener(new IssueFlagListenerL(currentItem));
        message.getChild("copy-article-disabled").setEndTextElementListener(new IssueFlagListenerM(currentItem));
        message.getChild("vote").setEndTextElementListener(new IssueFlagListenerA0(currentItem));

        // This listener also receives the service.
        message.getChild("get-license-url3").setEndTextElementListener(new IssueUrlBuilderListener(currentItem, service));

        message.getChild("expiration-date").setEndTextElementListener(new ElementValueListener(currentItem, 1));

        // sync
        boolean result = true;
        try {
            // Parsing and all the listeners run inside this call.
            net.execute(service, null);
            if (!pendingUploadItems.isEmpty()) {
                // Copied because pendingUploadItems is cleared right after. The task runs later on
                // the queue.
                final List<Long> itemsToUpload = new ArrayList<>(pendingUploadItems);
                TaskQueue.instance.enqueue(new UploadItemsTask(service, itemsToUpload));
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        pendingUploadItems.clear();

        boolean libraryChanged = false;

        // finally commit new items
        if (!addedItems.isEmpty()) {
            // Items are merged in IssueComparator order.
            Collections.sort(addedItems, new IssueComparator());
            for(int i = 0; i < addedItems.size(); ++i) {
                final MyLibraryItem item = addedItems.get(i);
                // Catalog data for the cid overrides the parsed values. editionType becomes 1 when
                // radio is enabled, else 0. subscriptionType takes sortOrder only when it is
                // positive, so a sortOrder of -3 gives 0.
                CatalogItem catalogItem = AppComponent2.get().getServiceManager().getCatalogItem(service, item.getCid());
                if (catalogItem != null) {
                    item.catalogType = catalogItem.type;
                    item.publicationSchedule = catalogItem.schedule;
                    item.editionType = catalogItem.radioEnabled ? 1 : 0;
                    item.subscriptionType = catalogItem.sortOrder > 0 ? catalogItem.sortOrder : 0;
                }
                // Requires an issue key of at least 12 characters, or substring throws.
                MyLibraryItem existingItem = findByIssuePrefix(item.issueKey.substring(0, 12));
                if (existingItem != null) {
                    // Only an offline existing item is replaced. When the existing item is a
                    // regular one, the incoming item is not added.
                    if (existingItem.isOffline) {
                        // copy library-depended data
                        item.itemId = existingItem.itemId;
                        item.downloadRequestId = existingItem.downloadRequestId;

                        // Times are carried over only when the old item has them set (greater than
                        // zero).
                        if (existingItem.lastSyncTime > 0) {
                            item.lastSyncTime = existingItem.lastSyncTime;
                        }
                        if (existingItem.lastAccessTime > 0) {
                            item.lastAccessTime = existingItem.lastAccessTime;
                        }
                        // replace
                        MyLibraryItemDbAdapter.update2(item);
                        item.clearCache();
                        lock.writeLock().lock();
                        try {
                            getItems().remove(existingItem);
                            getItems().add(item);
                        } finally {
                            lock.writeLock().unlock();
                        }
                    }
                } else {
                    // new item
                    item.selectCacheDirectory();
                    item.itemId = MyLibraryItemDbAdapter.insert(item);
                    item.clearCache();
                    lock.writeLock().lock();
                    try {
                        getItems().add(item);
                    } finally {
                        lock.writeLock().unlock();
                    }
                }
            }
            // Set whenever addedItems was non-empty, even if every entry was skipped as a match
            // for a regular item.
            libraryChanged = true;
        }
        if (!modifiedItems.isEmpty()) {
            Collections.sort(modifiedItems, new IssueComparator());
            for(int i = 0; i < modifiedItems.size(); ++i) {
                final MyLibraryItem item = modifiedItems.get(i);
                final MyLibraryItem existingItem = findByIssuePrefix(item.issueKey.substring(0, 12));
                if (existingItem != null) {
                    // The same full key means the issue itself changed. Any running download is
                    // paused, the layout file is deleted, and bits 8 and 1 are cleared, so a state
                    // of 13 (8+4+1) becomes 4. A new download is then requested unless one is
                    // already pending.
                    if (existingItem.getIssueKey().equals(item.getIssueKey())) {
                        if (existingItem.isDownloading()) {
                            existingItem.pauseDownload();
                        }

                        existingItem.getLayoutFile().delete();
                        // clear state bits 8 and 1
                        existingItem.stateBits.set(existingItem.getStateBits() & ~8 & ~1);
                        if (!existingItem.isDownloadPending()) {
                            existingItem.requestDownload(true);
                        }
                    }  else {
                        // A different key with the same 12-character prefix replaces the existing
                        // item with the incoming one. The positive sync and access times are
                        // carried over, and the new item gets a row of its own.
                        if (existingItem.lastSyncTime > 0) {
                            item.lastSyncTime = existingItem.lastSyncTime;
                        }
                        if (existingItem.lastAccessTime > 0) {
                            item.lastAccessTime = existingItem.lastAccessTime;
                        }

                        lock.writeLock().lock();
                        try {
                            existingItem.releaseResources();
                            item.itemId = MyLibraryItemDbAdapter.insert(item);

                            getItems().remove(existingItem);
                            getItems().add(item);
                        } finally {
                            lock.writeLock().unlock();
                        }
                    }
                    // Only an existing match marks the library as changed. Modified items with no
                    // match are dropped.
                    libraryChanged = true;
                }
            }
        }

        // Only when the feature flag is on. The current service's plastic-bag entries are fetched
        // and matched against every item while the write lock is held, and failures are logged.
        if (AppComponent2.get().getAppConfiguration().features.plasticBagEnabled) {
            lock.writeLock().lock();
            try {
                // now match ad plastic bags
                List<CydenexEntry> plasticBags = AdPlasticBagApi.getAdPlasticBagItems(AppComponent2.get().getServiceManager().getCurrentService(), getItems());
                for (MyLibraryItem item : getItems()) {
                    CydenexEntry.matchCydenex(plasticBags, item);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            lock.writeLock().unlock();
        }

        // The prune, the events and the follow-up sync happen only when an add or a replacement
        // ran.
        if (libraryChanged) {
            // Pruning runs on the committed list under the write lock.
            lock.writeLock().lock();
            try {
                pruneItems(getItems());
            } finally {
                lock.writeLock().unlock();
            }
            // ReportsSyncedEvent is posted only when the answer contained modified items.
            if (!modifiedItems.isEmpty()) {
                EventBus.instance.post(new ReportsSyncedEvent());
            }
            EventBus.instance.post(new LibraryChangedEvent());

            // A manual sync (autoSync false, as from syncFromService) asks the sync manager for a
            // further sync with -1L.
            if (!autoSync) {
                AppComponent2.get().getSyncManager().sync(-1L);
            }
        }
        return result;
    }

    /**
     * With showProgress it fetches from all services, otherwise only from authorized ones. Each
     * service is mapped to a Completable by ServiceFetchMapper, and the two callbacks passed to
     * subscribe handle completion and error.
     */
    public void refresh(boolean showProgress) {
        if (syncing) return;
        syncing = true;

        List items = showProgress ? catalog.getServices() : catalog.getAuthorizedServices();
        if(!items.isEmpty()) {
            Observable.fromIterable((List<Service>) items).flatMapCompletable(new ServiceFetchMapper(this, showProgress)).subscribe(MainRunnable.resetFlagTask, ErrorConsumer.resetFlagError);
        } else {
            // With nothing to fetch, the flag is cleared here so later refreshes are not blocked.
            syncing = false;
        }
    }

    public void loadFromDatabase() {
        // ROWID is selected explicitly next to all columns so each item gets its database row id.
        final Cursor c = BaseDbAdapter.query(AppComponent2.get().getDatabaseHelper().getDatabase(), "my_library_items", new String[]{"ROWID", "*"}, null, null, null);
        if(c == null) return;

        ArrayList<MyLibraryItem> fetchedItems = new ArrayList<>();
        try {
            final int iRowId = c.getColumnIndex("rowid");
            // Several local names differ from the columns they read, for example iPageCount reads
            // layout_version and iIsTrial reads renew_error. The column string decides which value
            // goes into which field.
            final int iFeedId = c.getColumnIndex("issue_id");
            final int iTitle = c.getColumnIndex("title");
            final int iPagesCount = c.getColumnIndex("pages_count");
            final int iEnableSmart = c.getColumnIndex("enable_smart");
            final int iParentName = c.getColumnIndex("parent_name");
            final int iCountry = c.getColumnIndex("country");
            final int iLanguage = c.getColumnIndex("language");
            final int iState = c.getColumnIndex("state");
            final int iLicenseUrls = c.getColumnIndex("license_urls");
            final int iCurrentPageNumber = c.getColumnIndex("current_page_number");
            final int iCertificate = c.getColumnIndex("certificate");
            final int iAdvice = c.getColumnIndex("advice");
            final int iRightToLeft = c.getColumnIndex("is_right_to_left");
            final int iMessageId = c.getColumnIndex("message_id");
            final int iDownloadDate = c.getColumnIndex("download_date");
            final int iExpirationDate = c.getColumnIndex("expiration_date");
            final int iPreventCleanup = c.getColumnIndex("prevent_cleanup");
            final int iServiceName = c.getColumnIndex("service_name");
            final int iPageCount = c.getColumnIndex("layout_version");
            final int iEditionType = c.getColumnIndex("language_support");
            final int iRadioMode = c.getColumnIndex("sound_disabled");
            final int iIsQueued = c.getColumnIndex("is_opened");
            final int iSelected = c.getColumnIndex("is_smartflow_disabled");
            final int iBookmarked = c.getColumnIndex("is_bookmarks_restricted");
            final int iOpened = c.getColumnIndex("is_page_printing_disabled");
            final int iMarked = c.getColumnIndex("is_article_printing_disabled");
            final int iHideComments = c.getColumnIndex("is_comments_disabled");
            final int iSubscribed = c.getColumnIndex("is_article_email_sharing_disabled");
            final int iLocked = c.getColumnIndex("is_diggit_disabled");
            final int iFavorite = c.getColumnIndex("is_delicious_disabled");
            final int iNew = c.getColumnIndex("is_facebook_disabled");
            final int iRead = c.getColumnIndex("is_twitter_disabled");
            final int iSaved = c.getColumnIndex("is_livejournal_disabled");
            final int iPurchased = c.getColumnIndex("is_wordpress_disabled");
            final int iShared = c.getColumnIndex("is_evernote_disabled");
            final int iHidden = c.getColumnIndex("is_instapaper_disabled");
            final int iSynced = c.getColumnIndex("is_onenote_disabled");
            final int iDeleted = c.getColumnIndex("is_translation_disabled");
            final int iPinned = c.getColumnIndex("is_translation_disabled_by_publisher");
            final int iStarred = c.getColumnIndex("is_copy_article_disabled");
            final int iHideReactions = c.getColumnIndex("is_vote_disabled");
            final int iEncType = c.getColumnIndex("enc_type");
            final int iRevisionTag = c.getColumnIndex("supplement_name");
            final int iSourceUrl = c.getColumnIndex("parent_cid");
            final int iBackgroundColor = c.getColumnIndex("background_color");
            final int iPageWidth = c.getColumnIndex("width");
            final int iPageHeight = c.getColumnIndex("height");
            final int iLastSyncTime = c.getColumnIndex("message_date");
            final int iExpungeVersion = c.getColumnIndex("expunge_version");
            final int iLastAccessTime = c.getColumnIndex("sent_time");
            final int iCatalogType = c.getColumnIndex("mylibrary_type");
            final int iCacheRoot = c.getColumnIndex("base_dir");
            final int iSchedule = c.getColumnIndex("schedule");
            final int iErrorCode = c.getColumnIndex("disable_feature1");
            final int iDocumentData = c.getColumnIndex("additional_raw_data");
            final int iIsSampleContent = c.getColumnIndex("is_sample_content");
            final int iIsTrial = c.getColumnIndex("renew_error");

            while (c.moveToNext()) {
                int catalogType = c.getInt(iCatalogType);
                MyLibraryItem item = null;

                // The mylibrary_type value is used as an ordinal of PublicationType. Document and
                // Book rows are built from the additional_raw_data string, and all other types
                // become a plain MyLibraryItem.
                CatalogItem.PublicationType type = CatalogItem.PublicationType.values()[catalogType];
                if (type == CatalogItem.PublicationType.Document){
                    String data = c.getString(iDocumentData);
                    item = new LibraryDocument(data);
                } else if (type == CatalogItem.PublicationType.Book) {
                    String data = c.getString(iDocumentData);
                    item = new MyLibraryBookItem(data);
                } else {
                    item = new MyLibraryItem();
                }

                item.itemId = c.getLong(iRowId);
                item.issueKey = c.getString(iFeedId);
                item.title = c.getString(iTitle);
                item.position = c.getInt(iPagesCount);
                item.enableSmart = c.getInt(iEnableSmart) == 1;
                item.coverImageName = c.getString(iParentName);
                item.coverPath = c.getString(iCountry);
                item.defaultTitle = c.getString(iLanguage);
                item.stateBits = new AtomicInteger(c.getInt(iState));

                final String urls = c.getString(iLicenseUrls);
                if (!TextUtils.isEmpty(urls)) {
                    // license_urls holds one entry per line. Empty lines are skipped, and each
                    // other line is added to pendingCallbacks.
                    final String[] urlarray = urls.split("\n");
                    for (final String url : urlarray) {
                        if (!TextUtils.isEmpty(url)) {
                            item.pendingCallbacks.add(url);
                        }
                    }
                }

                item.orientation = c.getInt(iCurrentPageNumber);
                item.coverUrl = c.getString(iCertificate);
                // The last read time comes from the stats table, with one lookup per item.
                item.lastReadDate = MyLibraryStatsDbAdapter.getLastOpenTime(item.issueKey);
                item.isOffline = c.getInt(iAdvice) == 1;
                item.isPreviewable = c.getInt(iRightToLeft) == 1;
                item.downloadRequestId = c.getLong(iMessageId);
                item.lastAccessTime = c.getLong(iLastAccessTime);

                // A download date that fails to parse is logged and leaves downloadedDate unset.
                // The rest of the row still loads.
                try {
                    final String downloadDate = c.getString(iDownloadDate);
                    if (!TextUtils.isEmpty(downloadDate)) {
                        item.downloadedDate = MyLibraryItemDbAdapter.dateFormatThreadLocal.get().parse(downloadDate);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                try {
                    final String expirationDate = c.getString(iExpirationDate);
                    if (!TextUtils.isEmpty(expirationDate)) {
                        // The shared ISO formatter is locked while parsing because
                        // SimpleDateFormat keeps state.
                        synchronized (MyLibraryItemDbAdapter.isoTimestampFormat) {
                            item.publishDate = MyLibraryItemDbAdapter.isoTimestampFormat.parse(expirationDate);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                item.autoDownload = c.getInt(iPreventCleanup) == 1;
                item.serviceName = c.getString(iServiceName);

                try {
                    // These columns are parsed from strings. A null or non-numeric value throws
                    // NumberFormatException, which is logged, and the field keeps the value it had
                    // before.
                    item.radioMode = Integer.parseInt(c.getString(iRadioMode));
                } catch (NumberFormatException e){
                    ErrorLogger.log(e);
                }

                try {
                    item.editionType = Integer.parseInt(c.getString(iEditionType));
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                }

                try {
                    item.subscriptionType = Integer.parseInt(c.getString(iBackgroundColor));
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                }

                try {
                    item.pageCount = Integer.parseInt(c.getString(iPageCount));
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                    // When layout_version does not parse, a smart item falls back to one page.
                    if (item.enableSmart) {
                        item.pageCount = 1;
                    }
                }

                item.expungeVersion = c.getString(iExpungeVersion);
                // An empty or null expunge_version is stored as "0".
                if (TextUtils.isEmpty(item.expungeVersion)) {
                    item.expungeVersion = "0";
                }

                item.isQueued = c.getInt(iIsQueued) == 1;
                item.isSelected = c.getInt(iSelected) == 1;
                item.isBookmarked = c.getInt(iBookmarked) == 1;
                item.isOpened = c.getInt(iOpened) == 1;
                item.isMarked = c.getInt(iMarked) == 1;
                item.hideComments = c.getInt(iHideComments) == 1;
                item.isSubscribed = c.getInt(iSubscribed) == 1;
                item.isLocked = c.getInt(iLocked) == 1;
                item.isFavorite = c.getInt(iFavorite) == 1;
                item.isNew = c.getInt(iNew) == 1;
                item.isRead = c.getInt(iRead) == 1;
                item.isSaved = c.getInt(iSaved) == 1;
                item.isPurchased = c.getInt(iPurchased) == 1;
                item.isShared = c.getInt(iShared) == 1;
                item.isHidden = c.getInt(iHidden) == 1;
                item.isSynced = c.getInt(iSynced) == 1;
                item.isDeleted = c.getInt(iDeleted) == 1;
                item.isPinned = c.getInt(iPinned) == 1;
                item.isStarred = c.getInt(iStarred) == 1;
                item.hideReactions = c.getInt(iHideReactions) == 1;
                item.mode = c.getInt(iEncType);
                item.revisionTag = c.getString(iRevisionTag);
                item.sourceUrl = c.getString(iSourceUrl);
                item.errorCode = c.getInt(iErrorCode);
                // additional_raw_data also fills serviceKey, as well as the document or book data
                // above.
                item.serviceKey = c.getString(iDocumentData);

                // getColumnIndex returns -1 when a column is absent, so width and height are read
                // only when the table has them.
                if (iPageWidth >= 0) {
                    item.pageWidth = c.getInt(iPageWidth);
                }
                if (iPageHeight >= 0) {
                    item.pageHeight = c.getInt(iPageHeight);
                }

                item.lastSyncTime = c.getLong(iLastSyncTime);

                // When the type column is present and not null, it sets catalogType again.
                // Otherwise the catalog entry for the cid is used, and a NullPointerException
                // during that lookup falls back to Newspaper.
                if (iCatalogType >= 0 && !c.isNull(iCatalogType)) {
                    item.catalogType = CatalogItem.PublicationType.values()[c.getInt(iCatalogType)];
                } else {
                    try {
                        CatalogItem catalogItem = AppComponent2.get().getServiceManager().getCatalogItem(null, item.getCid());
                        if (catalogItem != null) {
                            item.catalogType = catalogItem.type;
                        }
                    } catch (NullPointerException e) {
                        ErrorLogger.log(e);
                        item.catalogType = CatalogItem.PublicationType.Newspaper;
                    }
                }

                final String cacheRoot = c.getString(iCacheRoot);
                // An empty base_dir means no cache root (null).
                item.cacheRoot = TextUtils.isEmpty(cacheRoot) ? null : new File(cacheRoot);

                item.setProgress(0, false);

                item.publicationSchedule = c.getString(iSchedule);

                // Check whether page sizes are known already
                if (item.getPageWidth() <= 0 || item.getCurrentPage() <= 0) {
                    PageSize size = IssuePage.loadSize(item);
                    if (size != null) {
                        item.pageWidth = size.width;
                        item.pageHeight = size.height;
                        MyLibraryItemDbAdapter.updateSize(item);
                    }
                }

                item.isReadOnly = c.getInt(iIsSampleContent) == 1;
                item.isTrial = c.getInt(iIsTrial) == 1;
                fetchedItems.add(item);
            }
        } finally {
            c.close();
        }

        // Published only after the cursor is closed and every row is built. Items that failed to
        // load mid-way never reach the list.
        items = fetchedItems;

        for(MyLibraryItem item : fetchedItems) {
            // -1 in either field marks values not yet known. They are filled from the catalog
            // entry with the same rules as in syncMessages and then persisted.
            if (item.editionType == -1 || item.subscriptionType == -1) {
                CatalogItem catalogItem = AppComponent2.get().getServiceManager().getCatalogItem(null, item.getCid());
                if (catalogItem != null) {
                    item.editionType = catalogItem.radioEnabled ? 1 : 0;
                    item.subscriptionType = catalogItem.sortOrder > 0 ? catalogItem.sortOrder : 0;
                    MyLibraryItemDbAdapter.update2(item);
                }
            }
        }
    }

    /**
     * Removes under the write lock, doing nothing if the list has not been loaded. The change
     * event is still posted after the lock is released.
     */
    public void removeItem(MyLibraryItem item) {
        lock.writeLock().lock();
        try {
            if (items != null) {
                items.remove(item);
            }
        } finally {
            lock.writeLock().unlock();
        }
        EventBus.instance.post(new LibraryChangedEvent());
    }

    /**
     * The service has library messages to fetch (the sync job, or a push that says so): the
     * messages of every service are fetched now.
     */
    public void setMessagesSyncNeeded(boolean needed) {
        // Passing false does nothing. The fetch shows progress and includes every service, not
        // only authorized ones.
        if (needed) {
            refresh(true);
        }
    }

    /** Sync messages synchronously in the same thread. */
    public synchronized boolean syncFromService(Service service) {
        // Fresh lists are used for each call, and autoSync false lets a change trigger the
        // follow-up sync.
        List<MyLibraryItem> addedItems = new ArrayList<>();
        List<MyLibraryItem> modifiedItems = new ArrayList<>();
        return syncMessages(service, addedItems, modifiedItems, false);
    }

    public static final class ReportsSyncedEvent {
    }

    /**
     * Posted when the storage that holds downloaded issues changes; a change of the library is
     * one (the download service restarts the downloads on either).
     */
    public static class StorageChangeEvent {
    }

    /**
     * Subclasses StorageChangeEvent, so a library change also counts as a storage change.
     */
    public static final class LibraryChangedEvent extends StorageChangeEvent {
    }

}
