/*
 * Saves the page a reader has reached in one library item and, on the first move past page 1 of an
 * issue never read before, records an open time for that issue. run first writes
 * current_page_number to the item's row in my_library_items. It then asks MyLibraryStatsDbAdapter
 * for an existing open time and inserts a stats row only when none is found for the issue key.
 * Both writes are skipped when the database helper returns null, and SQL errors are logged rather
 * than thrown.
 */
package app.library3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.di2.AppComponent2;
import app.library.db.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.TaskQueue;
import app.logging.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PageProgressSaver extends TaskQueue.DownloadTask {
    public final MyLibraryItem item;
    public final int page;

    public PageProgressSaver(MyLibraryItem item, int page) {
        this.item = item;
        this.page = page;
    }

    @Override
    public final void run() {
        long itemId = item.itemId;
        ContentValues values = new ContentValues();
        values.put("current_page_number", Integer.valueOf(page));
        SQLiteDatabase database = AppComponent2.get().databaseHelper.getDatabase();
        if (database != null) {
            try {
                // The row is matched by ROWID against the item's id, so a missing row just updates
                // nothing.
                database.update("my_library_items", values, "ROWID = " + itemId, null);
            } catch (SQLiteException e) {
                ErrorLogger tree = ErrorLogger.INSTANCE;
                tree.tag("MyLibraryItemDbAdapter");
                tree.warn("Updating my library item with id = " + itemId + " in DB failed - " + e.getMessage());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        // Example: a save for page 1 records nothing, while the first save for page 2 on an item
        // whose lastReadDate is null goes on to the stats check.
        if (page > 1 && item.lastReadDate == null) {
            String key = item.getIssueKey();
            Date date = new Date();

            if (MyLibraryStatsDbAdapter.getLastOpenTime(key) == null) {
                ContentValues statsValues = new ContentValues();
                statsValues.put("issue_id", key);
                // Locale.US keeps the formatted digits ASCII whatever the device locale; the
                // formatter uses the default time zone, and the row starts with reported set to 0.
                statsValues.put("open_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date));
                statsValues.put("reported", Integer.valueOf(0));
                SQLiteDatabase statsDatabase = AppComponent2.get().databaseHelper.getDatabase();
                if (statsDatabase != null) {
                    try {
                        statsDatabase.insert("my_library_stats", null, statsValues);
                    } catch (SQLiteException e) {
                        ErrorLogger tree = ErrorLogger.INSTANCE;
                        tree.tag("MyLibraryStatsDbAdapter");
                        tree.log(e, "Inserting statistics for issue " + key + " into DB failed");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
    }
}
