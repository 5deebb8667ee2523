/*
 * A queued task that writes one integer into the item's database row. If no database is available
 * it does nothing, and any failure is logged while the row stays as it was.
 */
package app.library3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.di2.AppComponent2;
import app.logging.ErrorLogger;
import com.evsanor.pressreader.android.core.TaskQueue;

/**
 * Stores the item's orientation in its row. The column is "current_page_number", which
 * MyLibraryCatalog reads back into MyLibraryItem.orientation.
 */
public final class SetOrientationTask extends TaskQueue.DownloadTask {
    public final MyLibraryItem item;
    public final int orientation;

    public SetOrientationTask(MyLibraryItem item, int orientation) {
        this.item = item;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("current_page_number", orientation);
        try {
            SQLiteDatabase db = AppComponent2.get().getDatabaseHelper().getDatabase();
            if (db != null) {
                // The row is picked by SQLite's ROWID, so itemId must hold that key; when no row
                // matches, nothing changes and no error is raised.
                db.update("my_library_items", values, "ROWID = ?", new String[]{String.valueOf(item.itemId)});
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
