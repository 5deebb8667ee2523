/*
 * Handles one element of a statistics response. When the status is 1 and the guid matches an issue
 * that was sent, it marks that issue's statistics row as reported in the database and refreshes
 * the item's last read date.
 */
package app.library3;

import timber.log.Timber;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.sax.StartElementListener;

import java.util.Map;
import java.util.UUID;

import org.xml.sax.Attributes;

import app.di2.AppComponent2;
import app.library.db.MyLibraryStatsDbAdapter;

public final class StatsReportListener implements StartElementListener
{
    public final MyLibraryCatalog adapter;
    public final Map<UUID, String> reportedIssues;

    public StatsReportListener(MyLibraryCatalog adapter, Map<UUID, String> reportedIssues)
    {
        this.adapter = adapter;
        this.reportedIssues = reportedIssues;
    }

    @Override
    public void start(Attributes attribs)
    {
        String stat = attribs.getValue("status");
        String guid = attribs.getValue("guid");
        // A guid that is not a valid UUID throws IllegalArgumentException, which this listener
        // does not catch.
        UUID uuid = guid != null ? UUID.fromString(guid) : null;
        if(stat != null && uuid != null && stat.equals("1"))
        {
            // Only guids recorded when the statistics were sent map to an issue; others are
            // ignored.
            String issueId = reportedIssues.get(uuid);
            if (issueId != null)
            {
                ContentValues values = new ContentValues();
                values.put("reported", 1);
                SQLiteDatabase db = AppComponent2.get().getDatabaseHelper().getDatabase();
                // With no database the update is skipped, but the item's read date below is still
                // refreshed.
                if (db != null)
                {
                    try
                    {
                        db.update("my_library_stats", values, "issue_id=?", new String[] {issueId});
                    }
                    catch (SQLiteException e)
                    {
                        Timber.tag("MyLibraryStatsDbAdapter");
                        // Database errors are logged under the stats adapter's tag; any other
                        // exception is logged plainly. Neither stops the item refresh.
                        Timber.e(e, "Updating statistics for issue " + issueId + " in DB failed");
                    }
                    catch (Exception e)
                    {
                        Timber.e(e);
                    }
                }
                MyLibraryItem item = adapter.findByIssueId(issueId);
                if (item != null)
                    item.lastReadDate = MyLibraryStatsDbAdapter.getLastOpenTime(issueId);
            }
        }
    }
}
