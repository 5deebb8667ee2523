package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.logging.ErrorLogger;

/**
 * Base of the table adapters. {@link #query} reads rows and answers null instead of throwing when
 * the table cannot be read (missing table, closed database), so callers treat that as no rows.
 */
public class BaseDbAdapter {

    public static Cursor query(SQLiteDatabase database, String table, String[] columns, String selection,
                               String[] selectionArgs, String orderBy) {
        if (database == null) {
            return null;
        }
        try {
            return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (SQLiteException | IllegalStateException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        if (database == null) {
            return null;
        }
        try {
            return database.rawQuery(sql, selectionArgs);
        } catch (SQLiteException | IllegalStateException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
