/*
 * Keeps each library item's expunged page areas in SQLite, one row per page, with the rectangles
 * stored as text written by Expunge.formatRects and read back with Expunge.parseRect. Both replace
 * and load go through database(), which creates the table before the first read or write in the
 * process. replace logs its failures instead of throwing them.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDbAdapter;
import app.di2.AppComponent2;
import app.logging.ErrorLogger;

/**
 * The "expunges" table (my_library_item_id, page_number, rects): the expunged areas of the
 * downloaded issues, made on first use.
 */
final class ExpungeTable {

    /**
     * Set once the CREATE TABLE has run, so later calls skip it; two threads may still both run
     * it, which IF NOT EXISTS makes harmless.
     */
    private static volatile boolean tableChecked;

    private ExpungeTable() {
    }

    static SQLiteDatabase database() {
        SQLiteDatabase db;
        try {
            db = AppComponent2.getInstance().databaseHelper.openDatabase();
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
            // A null database makes replace store nothing.
            return null;
        }
        if (db != null && !tableChecked) {
            db.execSQL("CREATE TABLE IF NOT EXISTS expunges (my_library_item_id INTEGER, page_number INTEGER, rects TEXT)");
            tableChecked = true;
        }
        return db;
    }

    static void replace(long itemId, List<Expunge> expunges) {
        SQLiteDatabase db = database();
        if (db == null) {
            return;
        }
        try {
            // Deleting the item's rows inside the same transaction makes this a full replacement:
            // an empty list clears the item, and a failure midway leaves the old rows.
            db.beginTransaction();
            try {
                db.delete("expunges", "my_library_item_id=?", new String[]{String.valueOf(itemId)});
                for (Expunge expunge : expunges) {
                    ContentValues values = new ContentValues();
                    values.put("my_library_item_id", itemId);
                    values.put("page_number", expunge.pageNumber);
                    values.put("rects", expunge.formatRects());
                    db.insert("expunges", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful this rolls the delete and inserts back.
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }

    static List<Expunge> load(long itemId) {
        List<Expunge> result = new ArrayList<>();
        Cursor cursor = BaseDbAdapter.query(database(), "expunges", new String[]{"page_number", "rects"},
                "my_library_item_id=?", new String[]{String.valueOf(itemId)}, "page_number");
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                Expunge expunge = new Expunge(cursor.getInt(0));
                String rects = cursor.getString(1);
                if (rects != null) {
                    // Rectangles are ';'-separated and bad parts are dropped, so "10 20 30 40;x"
                    // gives one rect (10,20,40,60); a page with no valid rects is still returned.
                    for (String part : rects.split(";")) {
                        RectF rect = Expunge.parseRect(part);
                        if (rect != null) {
                            expunge.rects.add(rect);
                        }
                    }
                }
                result.add(expunge);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
