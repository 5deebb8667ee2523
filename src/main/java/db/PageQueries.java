package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.di2.AppComponent2;
import app.library3.MyLibraryItem;

/**
 * Queries on the "pages" table, which holds the pages of each downloaded library item
 * (my_library_item_id, page_number, page_name, section_name, width, height, zoom_scales).
 * Callers close the cursors they get; a null result means the database could not be opened.
 */
public final class PageQueries {
    private PageQueries() {
    }

    /** The width and height of the item's first page. */
    public static Cursor findPageSize(MyLibraryItem item) {
        SQLiteDatabase db = AppComponent2.get().getDatabaseHelper().openDatabase();
        if (db == null || item == null) {
            return null;
        }
        return db.query("pages", new String[]{"width", "height"}, "my_library_item_id=?",
                new String[]{String.valueOf(item.itemId)}, null, null, "page_number", "1");
    }

    /** Every page of the item, in page order. */
    public static Cursor queryPages(MyLibraryItem item) {
        SQLiteDatabase db = AppComponent2.get().getDatabaseHelper().openDatabase();
        if (db == null || item == null) {
            return null;
        }
        return db.query("pages", new String[]{"page_number", "page_name", "section_name", "width", "height", "zoom_scales"},
                "my_library_item_id=?", new String[]{String.valueOf(item.itemId)}, null, null, "page_number");
    }
}
