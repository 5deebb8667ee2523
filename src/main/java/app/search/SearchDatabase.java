package app.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local full-text index of the articles of downloaded issues, used for searching while offline.
 * Rows of the full_text_search table hold the issue, the article id and the article texts.
 */
public class SearchDatabase extends SQLiteOpenHelper {
    public static final String NAME = "search.db";
    public static final int VERSION = 1;

    public SearchDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS full_text_search USING fts4(issue_id, issue_title, "
                + "issue_publish_date, language_code, article_id, article_title, article_subtitle, "
                + "article_annotation, article_text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS full_text_search");
        onCreate(db);
    }

    /**
     * Runs a query and returns at most limit rows, each as a map from column name to its text.
     */
    public ArrayList<HashMap<String, String>> query(String sql, int limit) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            String[] columns = cursor.getColumnNames();
            while (rows.size() < limit && cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>(columns.length);
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
