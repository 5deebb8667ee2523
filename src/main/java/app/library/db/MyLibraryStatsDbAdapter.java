/*
 * Reads and deletes per-issue statistics rows in the my_library_stats table, keyed by issue_id.
 * getLastOpenTime parses the open_time of the first matching row into a Date. deleteStatistics
 * removes only rows already flagged as reported. Both methods bind issue_id as a selection
 * argument and log caught failures through ErrorLogger.
 */
package app.library.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.db.BaseDbAdapter;

import app.di2.AppComponent2;

import app.logging.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MyLibraryStatsDbAdapter extends BaseDbAdapter {
    /**
     * Single SQL statement that creates an index on my_library_stats.issue_id, the column both
     * methods filter on.
     */
    public static final String[] createIndexStatements = {
        "CREATE INDEX my_library_stats_idx_by_issue_id ON my_library_stats(issue_id);"
    };

    /**
     * Returns null when the query gives no cursor or no rows, or when an exception is caught,
     * including when open_time does not parse as yyyy-MM-dd HH:mm; only the first matching row is
     * read.
     */
    public static Date getLastOpenTime(String issueId) {
        Cursor cursor = null;
        try {
            try {
                String[] columns = new String[] {"open_time"};
                cursor = BaseDbAdapter.query(
                        AppComponent2.get().getDatabaseHelper().getDatabase(),
                        "my_library_stats",
                        columns,
                        "issue_id=?",
                        new String[] {issueId},
                        null);
                if (cursor == null) {
                    return null;
                }
                if (cursor.getCount() != 0) {
                    if (cursor.moveToNext()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                        return sdf.parse(cursor.getString(0));
                    }
                    return null;
                }
                return null;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        } finally {
            // The outer finally closes the cursor on every path, including the early returns and
            // the return from the catch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rows for the issue whose reported value is not 1 are kept; with no database the call returns
     * without deleting anything.
     */
    public static void deleteStatistics(String issueId) {
        SQLiteDatabase w = AppComponent2.get().getDatabaseHelper().getDatabase();
        if (w == null) {
            return;
        }
        try {
            w.delete(
                    "my_library_stats",
                    "issue_id=? AND reported=1",
                    new String[] {issueId});
        } catch (SQLiteException e) {
            ErrorLogger logSink = ErrorLogger.INSTANCE;
            logSink.tag("MyLibraryStatsDbAdapter");
            logSink.log(e, "Deleting statistics for issue " + issueId + " from DB failed");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
