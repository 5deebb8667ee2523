/*
 * SQLite access for the subscriptions table through the DatabaseHelper it is given.
 * deleteByService clears one service's rows and insertAll writes a batch in one transaction;
 * SubscriptionSyncTask calls the two in that order to replace a service's rows, and
 * SubscriptionRepository reads the table back.
 */
package app.subscriptions;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDbAdapter;
import app.logging.ErrorLogger;
import app.model.Subscription2;
import app.ui.DatabaseHelper;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

public final class SubscriptionDao extends BaseDbAdapter {
    public final DatabaseHelper dbHelper;

    public SubscriptionDao(DatabaseHelper databaseHelper) {
        this.dbHelper = databaseHelper;
    }

    /**
     * Matches on the stored service name, so every row of that service goes, whatever its id or
     * CID.
     */
    public final void deleteByService(Service service) {
        this.dbHelper.getWritableDatabase().delete("subscriptions", "service_name=?", new String[]{service.getName()});
    }

    /**
     * If any exception occurs, setTransactionSuccessful is skipped, so endTransaction rolls back
     * the whole batch and the error is only logged.
     */
    public final void insertAll(List<Subscription2> list) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (Subscription2 subscription : list) {
                // One ContentValues is reused for every row, so it is cleared before each fill.
                contentValues.clear();
                contentValues.put("id", Long.valueOf(subscription.id));
                contentValues.put("service_name", subscription.serviceName);
                contentValues.put("cid", subscription.cid);
                contentValues.put("title", subscription.title);
                contentValues.put("country", subscription.country);
                contentValues.put("language", subscription.language);
                // Stored as epoch milliseconds, which readSubscriptions turns back into a Date.
                contentValues.put("date", subscription.date.getTime());
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
                // row that fails here does not abort the batch.
                writableDatabase.insert("subscriptions", null, contentValues);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            writableDatabase.endTransaction();
        }
    }
    
}
