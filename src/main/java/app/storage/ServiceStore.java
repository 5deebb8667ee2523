/*
 * Maps Service objects to and from rows of one SQLite table, and runs the table's create statement
 * on this instance's first database access. Reading turns each column into a field: a missing or
 * NULL column falls back to null or a default number, and the user info is decoded from JSON.
 * Writing does the reverse. update matches the row by id, then by name, and inserts when neither
 * matched, storing the new row id back into the service. Database errors are logged and swallowed,
 * so callers get no exception and loadAll may return only the rows read before a failure.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.logging.ErrorLogger;
import app.ui.DatabaseHelper;

/**
 * The "services" table: one row per registered service, keyed by name. ServiceManager reads all
 * rows at start; registration inserts a row and every later change of a service is written back
 * with {@link #update} (or {@link #save} where no store is at hand).
 */
public class ServiceStore {

    public static final String TABLE = "services";

    /**
     * Flag columns default to 0 and account_number to -1, matching the fallbacks read passes to
     * number().
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT, display_name TEXT, client_name TEXT, url TEXT, application_url TEXT, "
            + "base_url TEXT, user_name TEXT, activation_number TEXT, activation_type INTEGER DEFAULT 0, "
            + "activation_id TEXT, online_view_url TEXT, logon_name TEXT, full_name TEXT, photo_url TEXT, "
            + "account_number INTEGER DEFAULT -1, user_info TEXT, internal_ref_number TEXT, "
            + "authorized INTEGER DEFAULT 0, offline_mode INTEGER DEFAULT 0, primary_service INTEGER DEFAULT 0)";

    /** The store the app runs with; static save() writes through it. */
    public static volatile ServiceStore instance;

    private final DatabaseHelper databaseHelper;
    private volatile boolean tableChecked;

    public ServiceStore(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        // Whichever store was constructed last becomes the one the static save writes through.
        instance = this;
    }

    /** Writes the service through the app's store; does nothing before the store exists. */
    public static void save(Service service) {
        ServiceStore store = instance;
        if (store != null && service != null) {
            store.update(service);
        }
    }

    public SQLiteDatabase getDatabase() {
        SQLiteDatabase database = databaseHelper.getDatabase();
        // Two threads may both run the create statement before the flag is set. IF NOT EXISTS
        // makes the second run harmless.
        if (!tableChecked) {
            database.execSQL(CREATE_SQL);
            tableChecked = true;
        }
        return database;
    }

    public List<Service> loadAll() {
        List<Service> services = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by _id, the services come back in insertion order, since AUTOINCREMENT ids
            // only grow.
            cursor = getDatabase().query(TABLE, null, null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                services.add(read(cursor));
            }
        } catch (RuntimeException e) {
            // A failure while iterating keeps the services already added, and the cursor is still
            // closed in finally.
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return services;
    }

    static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the cursor lacks, and such a column reads as null,
        // just as an SQL NULL does.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    static long number(Cursor cursor, String column, long fallback) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? fallback : cursor.getLong(index);
    }

    Service read(Cursor cursor) {
        Service service = new Service();
        service.id = number(cursor, "_id", -1);
        service.name = string(cursor, "name");
        service.displayName = string(cursor, "display_name");
        service.clientName = string(cursor, "client_name");
        service.url = string(cursor, "url");
        service.applicationUrl = string(cursor, "application_url");
        service.baseUrl = string(cursor, "base_url");
        service.userName = string(cursor, "user_name");
        service.activationNumber = string(cursor, "activation_number");
        // Only a stored 1 means a registered user; 0, NULL or any other number reads as a device
        // account.
        service.accountType = number(cursor, "activation_type", 0) == 1
                ? Service.AccountType.RegisteredUser : Service.AccountType.DeviceAccount;
        service.activationId = string(cursor, "activation_id");
        service.onlineViewUrl = string(cursor, "online_view_url");
        service.logonName = string(cursor, "logon_name");
        service.fullName = string(cursor, "full_name");
        service.photoUrl = string(cursor, "photo_url");
        service.accountNumber = number(cursor, "account_number", -1);
        service.internalRefNumber = string(cursor, "internal_ref_number");
        // Flags are stored as 0/1, and any value other than 1 reads as false.
        service.updateAuthorized(number(cursor, "authorized", 0) == 1);
        service.setOfflineMode(number(cursor, "offline_mode", 0) == 1);
        service.isPrimaryService = number(cursor, "primary_service", 0) == 1;
        String userInfo = string(cursor, "user_info");
        if (userInfo != null) {
            try {
                // A malformed user_info value is logged and leaves userInfo as the new Service
                // holds it.
                service.userInfo = new Gson().fromJson(userInfo, UserInfo.class);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        // The table has no activated column, so every service read back is marked activated.
        service.activated = true;
        return service;
    }

    ContentValues valuesOf(Service service) {
        ContentValues values = new ContentValues();
        values.put("name", service.name);
        // The resolved display name and activation id are stored, so after a reload displayName
        // and activationId hold those values rather than the raw fields.
        values.put("display_name", service.resolveDisplayName());
        values.put("client_name", service.clientName);
        values.put("url", service.url);
        values.put("application_url", service.applicationUrl);
        values.put("base_url", service.baseUrl);
        values.put("user_name", service.userName);
        values.put("activation_number", service.activationNumber);
        values.put("activation_type", service.isRegisteredUser() ? 1 : 0);
        values.put("activation_id", service.resolveActivationId());
        values.put("online_view_url", service.onlineViewUrl);
        values.put("logon_name", service.logonName);
        values.put("full_name", service.fullName);
        values.put("photo_url", service.photoUrl);
        values.put("account_number", service.accountNumber);
        values.put("internal_ref_number", service.internalRefNumber);
        values.put("authorized", service.isAuthorized() ? 1 : 0);
        values.put("offline_mode", service.isOfflineMode() ? 1 : 0);
        values.put("primary_service", service.isPrimaryService ? 1 : 0);
        // The cast selects the String overload of put. On update, a null clears any user info
        // stored earlier.
        values.put("user_info", service.userInfo != null ? new Gson().toJson(service.userInfo) : (String) null);
        return values;
    }

    /** Writes all fields of the service; inserts the row when it does not exist yet. */
    public synchronized void update(Service service) {
        // Synchronized on the store, so two updates on it cannot both miss the row and insert the
        // same service twice.
        try {
            SQLiteDatabase database = getDatabase();
            ContentValues values = valuesOf(service);
            int rows = 0;
            // A negative id skips straight to the name match; read gives -1 when _id is missing,
            // and a failed insert returns -1.
            if (service.id >= 0) {
                rows = database.update(TABLE, values, "_id=?", new String[]{String.valueOf(service.id)});
            }
            if (rows == 0 && service.name != null) {
                // A name shared by several rows updates all of them.
                rows = database.update(TABLE, values, "name=?", new String[]{service.name});
            }
            if (rows == 0) {
                // For example, a service named "x" with id -1 and no matching row is inserted, and
                // insert returns, say, 5. Its next update then matches _id=5. A failed insert sets
                // id to -1.
                service.id = database.insert(TABLE, null, values);
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }

    public synchronized void delete(Service service) {
        try {
            // Deletion goes by name, not id, so every row with that name is removed.
            getDatabase().delete(TABLE, "name=?", new String[]{String.valueOf(service.name)});
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }
}
