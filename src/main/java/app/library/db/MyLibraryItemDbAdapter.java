/*
 * Stores MyLibraryItem records in the my_library_items SQLite table, and addresses each row by a
 * ROWID equal to the item's itemId. Insert and update2 share toContentValues, which flattens an
 * item into column values. The narrower updaters touch only the download date, the size columns or
 * the state. Each database method fetches the database from AppComponent2's helper at call time.
 * Caught SQLiteException messages are logged under the adapter's tag and other caught exceptions
 * go to ErrorLogger.log. Failures show up as -1, false or a plain return.
 */
package app.library.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.db.BaseDbAdapter;

import app.di2.AppComponent2;

import app.library3.MyLibraryItem;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import app.logging.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class MyLibraryItemDbAdapter extends BaseDbAdapter {
    /**
     * Per-thread day-only formatter for download_date; SimpleDateFormat is not thread-safe, so
     * each thread gets its own instance instead of locking.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormatThreadLocal =
            new DateFormatThreadLocal();
    /**
     * Shared ISO-style formatter for expiration_date; because one instance serves all threads,
     * toContentValues uses it only inside a block synchronized on the formatter itself.
     */
    public static final SimpleDateFormat isoTimestampFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /**
     * Removes the row whose ROWID equals item.itemId; with no database the call does nothing, and
     * caught failures are logged, not rethrown.
     */
    public static void delete(MyLibraryItem item) {
        SQLiteDatabase w = AppComponent2.get().getDatabaseHelper().getDatabase();
        if (w == null) {
            return;
        }
        try {
            // The where clause is built from itemId directly, so no selection arguments are
            // passed.
            w.delete("my_library_items", "ROWID = " + item.itemId, null);
        } catch (SQLiteException e) {
            ErrorLogger logSink = ErrorLogger.INSTANCE;
            logSink.tag("MyLibraryItemDbAdapter").log(
                    new StringBuilder("Deleting my library item with id = ")
                            .append(item.itemId)
                            .append(" from DB failed - ")
                            .append(e.getMessage())
                            .toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when there is no database or an
     * exception is caught; insert itself also reports -1 on failure.
     */
    public static long insert(MyLibraryItem item) {
        // The values are built before the database lookup, so toContentValues runs even when the
        // method then returns -1 for a missing database.
        ContentValues cv = toContentValues(item);
        SQLiteDatabase w = AppComponent2.get().getDatabaseHelper().getDatabase();
        if (w == null) {
            return -1;
        }
        try {
            return w.insert("my_library_items", null, cv);
        } catch (SQLiteException e) {
            ErrorLogger logSink = ErrorLogger.INSTANCE;
            logSink.tag("MyLibraryItemDbAdapter");
            logSink.log("Inserting my library item into DB failed - %s", e.getMessage());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return -1;
    }

    /**
     * Writes every column that toContentValues fills into the row whose ROWID is item.itemId.
     * Returns true when update gives anything other than -1, and false for a missing database or a
     * caught exception.
     */
    public static boolean update2(MyLibraryItem item) {
        ContentValues cv = toContentValues(item);
        SQLiteDatabase w = AppComponent2.get().getDatabaseHelper().getDatabase();
        if (w == null) {
            return false;
        }
        try {
            long result = w.update("my_library_items", cv, "ROWID = " + item.itemId, null);
            if (result != -1) {
                return true;
            }
        } catch (SQLiteException e) {
            ErrorLogger logSink = ErrorLogger.INSTANCE;
            logSink.tag("MyLibraryItemDbAdapter").log(
                    new StringBuilder("Updating my library item with id = ")
                            .append(item.itemId)
                            .append(" in DB failed - ")
                            .append(e.getMessage())
                            .toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Maps item fields onto columns. Booleans become 1 or 0, the catalog type becomes its ordinal,
     * dates become formatted strings and the cache root becomes an absolute path. No database
     * access happens here.
     */
    public static ContentValues toContentValues(MyLibraryItem item) {
        ContentValues cv = new ContentValues();
        cv.put("issue_id", item.getIssueKey());
        cv.put("title", item.getTitle());
        cv.put("pages_count", Integer.valueOf(item.getPosition()));
        cv.put("enable_smart", Boolean.valueOf(item.enableSmart));
        cv.put("parent_name", item.coverImageName);
        cv.put("country", item.getCoverPath());
        cv.put("language", item.getDefaultTitle());
        cv.put("state", Integer.valueOf(item.getStateBits()));
        // Joins pendingCallbacks with newline separators and no trailing one. The first flag
        // suppresses the separator before the first entry, so a, b is stored as a, newline, b, and
        // an empty collection stores an empty string.
        StringBuilder urlsSb = new StringBuilder();
        Iterator<String> it = item.pendingCallbacks.iterator();
        boolean first = true;
        while (it.hasNext()) {
            String url = it.next();
            if (first) {
                first = false;
            } else {
                urlsSb.append('\n');
            }
            urlsSb.append(url);
        }
        cv.put("license_urls", urlsSb.toString());
        cv.put("current_page_number", Integer.valueOf(item.orientation));
        cv.put("certificate", item.coverUrl);
        cv.put("advice", Integer.valueOf(item.isOffline ? 1 : 0));
        cv.put("is_right_to_left", Integer.valueOf(item.hasPremiumContent() ? 1 : 0));
        cv.put("message_id", item.getDownloadId());
        // A missing downloadedDate is stored as the current day, formatted yyyy-MM-dd by the
        // calling thread's own formatter.
        cv.put("download_date",
           dateFormatThreadLocal.get().format(item.downloadedDate != null ?
                item.downloadedDate : new Date()));
        // Without an expiration date the item is stored as expiring on 2100-01-01
        Date expirationDate = item.publishDate;
        // Calendar.set keeps the current time of day, so the stored value is not midnight.
        if (expirationDate == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2100, Calendar.JANUARY, 1);
            expirationDate = calendar.getTime();
        }
        String expiration;
        // Locking on the shared formatter keeps concurrent callers from disturbing its internal
        // calendar while one of them is formatting.
        synchronized (isoTimestampFormat) {
            expiration = isoTimestampFormat.format(expirationDate);
        }
        cv.put("expiration_date", expiration);
        cv.put("prevent_cleanup", Integer.valueOf(item.autoDownload ? 1 : 0));
        cv.put("service_name", item.getServiceName());
        cv.put("sound_disabled", Integer.valueOf(item.radioMode));
        cv.put("layout_version", Integer.valueOf(item.pageCount));
        cv.put("language_support", Integer.valueOf(item.editionType));
        cv.put("is_opened", Integer.valueOf(item.hasPendingState() ? 1 : 0));
        cv.put("is_smartflow_disabled", Integer.valueOf(item.isSelected ? 1 : 0));
        cv.put("is_bookmarks_restricted", Integer.valueOf(item.isBookmarked ? 1 : 0));
        cv.put("is_page_printing_disabled", Integer.valueOf(item.isOpened ? 1 : 0));
        cv.put("is_article_printing_disabled", Integer.valueOf(item.isMarked ? 1 : 0));
        cv.put("is_comments_disabled", Integer.valueOf(item.hideComments ? 1 : 0));
        cv.put("is_article_email_sharing_disabled", Integer.valueOf(item.isSubscribed ? 1 : 0));
        cv.put("is_diggit_disabled", Integer.valueOf(item.isLocked ? 1 : 0));
        cv.put("is_delicious_disabled", Integer.valueOf(item.isFavorite ? 1 : 0));
        cv.put("is_facebook_disabled", Integer.valueOf(item.isNew ? 1 : 0));
        cv.put("is_twitter_disabled", Integer.valueOf(item.isRead ? 1 : 0));
        cv.put("is_livejournal_disabled", Integer.valueOf(item.isSaved ? 1 : 0));
        cv.put("is_wordpress_disabled", Integer.valueOf(item.isPurchased ? 1 : 0));
        cv.put("is_evernote_disabled", Integer.valueOf(item.isShared ? 1 : 0));
        cv.put("is_instapaper_disabled", Integer.valueOf(item.isHidden ? 1 : 0));
        cv.put("is_onenote_disabled", Integer.valueOf(item.isSynced ? 1 : 0));
        cv.put("is_translation_disabled", Integer.valueOf(item.isDeleted ? 1 : 0));
        cv.put("is_translation_disabled_by_publisher", Integer.valueOf(item.isPinned ? 1 : 0));
        cv.put("is_copy_article_disabled", Integer.valueOf(item.isStarred ? 1 : 0));
        cv.put("is_vote_disabled", Integer.valueOf(item.hideReactions ? 1 : 0));
        cv.put("enc_type", Integer.valueOf(item.mode));
        // is_tracked is reset to 0 on every insert and every full update, whatever the item holds.
        cv.put("is_tracked", Integer.valueOf(0));
        cv.put("parent_cid", item.sourceUrl);
        cv.put("supplement_name", item.revisionTag);
        cv.put("background_color", Integer.valueOf(item.subscriptionType));
        cv.put("width", Integer.valueOf(item.getPageWidth()));
        cv.put("height", Integer.valueOf(item.getCurrentPage()));
        cv.put("message_date", Long.valueOf(item.lastSyncTime));
        cv.put("expunge_version", item.expungeVersion);
        cv.put("sent_time", Long.valueOf(item.lastAccessTime));
        CatalogItem.PublicationType publicationType = item.catalogType;
        // The publication type is stored by ordinal, so reordering the enum's constants would
        // change which constant an existing stored number stands for; a null type stores SQL NULL.
        cv.put("mylibrary_type", publicationType == null ? null : Integer.valueOf(publicationType.ordinal()));
        cv.put("schedule", item.publicationSchedule);
        cv.put("disable_feature1", item.errorCode);
        cv.put("additional_raw_data", item.serviceKey);
        cv.put("is_sample_content", Integer.valueOf(item.isReadOnly ? 1 : 0));
        cv.put("renew_error", Integer.valueOf(item.isTrial ? 1 : 0));
        // base_dir holds the absolute path of cacheRoot, or NULL when there is no cache root.
        cv.put("base_dir", item.cacheRoot != null ? item.cacheRoot.getAbsolutePath() : null);
        return cv;
    }

    /**
     * Rewrites only download_date for the row with item.itemId. Unlike toContentValues there is no
     * fallback to the current date, and formatting happens before the try, so downloadedDate must
     * be non-null.
     */
    public static void updateDownloadDate(MyLibraryItem item) {
        ContentValues cv = new ContentValues();
        cv.put("download_date", dateFormatThreadLocal.get().
                format(item.downloadedDate));
        SQLiteDatabase w = AppComponent2.get().getDatabaseHelper().getDatabase();
        if (w == null) {
            return;
        }
        try {
            w.update("my_library_items", cv, "ROWID = " + item.itemId, null);
        } catch (SQLiteException e) {
            ErrorLogger logSink = ErrorLogger.INSTANCE;
            logSink.tag("MyLibraryItemDbAdapter").log(
                    new StringBuilder("Updating my library item with id = ")
                            .append(item.itemId)
                            .append(" in DB failed - ")
                            .append(e.getMessage())
                            .toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Writes only width and height, taken from getPageWidth and getCurrentPage, for the row with
     * item.itemId. Any Throwable, including one from the database lookup inside the try, is logged
     * and yields false.
     */
    public static boolean updateSize(MyLibraryItem item) {
        ContentValues cv = new ContentValues();
        cv.put("width", Integer.valueOf(item.getPageWidth()));
        cv.put("height", Integer.valueOf(item.getCurrentPage()));
        try {
            SQLiteDatabase w = AppComponent2.get().getDatabaseHelper().getDatabase();
            String from = "my_library_items";
            long result = w.update(from, cv, "ROWID = " + item.itemId, null);
            return result != -1;
        } catch (Throwable t) {
            ErrorLogger.log(t);
            return false;
        }
    }

    /**
     * Sets the state column of the row with the given ROWID to newState and leaves other columns
     * untouched; results and failures are handled as in update2.
     */
    public static boolean updateState(long id, int newState) {
        ContentValues cv = new ContentValues();
        cv.put("state", Integer.valueOf(newState));
        SQLiteDatabase w = AppComponent2.get().getDatabaseHelper().getDatabase();
        if (w == null) {
            return false;
        }
        try {
            long result = w.update("my_library_items", cv, "ROWID = " + id, null);
            if (result != -1) {
                return true;
            }
        } catch (SQLiteException e) {
            ErrorLogger logSink = ErrorLogger.INSTANCE;
            logSink.tag("MyLibraryItemDbAdapter");
            logSink.log("Updating my library item with id = " + id + " in DB failed - "
                    + e.getMessage());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Creates each thread's formatter lazily on its first get, with the day-only yyyy-MM-dd
     * pattern and the US locale so the output does not vary with the device locale.
     */
    private static final class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {
        @Override
        public final SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    }
}
