package app.offline.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;

import app.di2.AppComponent2;
import app.offline.actions.OfflineAction;

/**
 * The offline_actions table: one row per pending action of a service, found again by its type
 * and key.
 */
public final class OfflineActionStore {
    public static final String TABLE = "offline_actions";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS offline_actions ("
            + "action_id INTEGER PRIMARY KEY AUTOINCREMENT, service_id INTEGER, action_type INTEGER, "
            + "action_key TEXT, payload TEXT, created INTEGER)";

    private OfflineActionStore() {
    }

    public static SQLiteDatabase getDatabase() {
        SQLiteDatabase db = AppComponent2.getInstance().getDatabaseHelper().getWritableDatabase();
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * Rows of the service's stored actions of the same type and key as the given action.
     */
    public static Cursor query(Service service, OfflineAction action) {
        return getDatabase().query(TABLE, null, "service_id=? AND action_type=? AND action_key=?",
                new String[]{String.valueOf(service.id), String.valueOf(action.getType()), String.valueOf(action.getKey())},
                null, null, "action_id");
    }

    /**
     * Removes one stored action of the service.
     */
    public static int delete(Service service, long actionId) {
        return getDatabase().delete(TABLE, "service_id=? AND action_id=?",
                new String[]{String.valueOf(service.id), String.valueOf(actionId)});
    }
}
