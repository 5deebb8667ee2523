/*
 * Keeps newspaper groups in the newspaper_group table. insert writes one group with its label list
 * as JSON in the cids column. readAll turns a query cursor back into groups, and deleteByServiceId
 * removes one service's rows. A group's updatedAt is the value stored as service_id and count is
 * stored as min_items, so both directions must keep those mappings.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.catalog2.Metadata;
import app.ui.DatabaseHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class NewspaperGroupTable extends app.db.BaseDbAdapter {
   /**
    * These statements have no IF NOT EXISTS, so running them against a database that already has
    * the indexes fails.
    */
   public static final String[] indexStatements = new String[]{
      "CREATE INDEX newspaper_group_idx_by_service_id ON newspaper_group(service_id);",
      "CREATE INDEX newspaper_group_idx_by_name ON newspaper_group(name);"
   };
   public final DatabaseHelper dbHelper;

   public NewspaperGroupTable(DatabaseHelper dbHelper) {
      this.dbHelper = dbHelper;
   }

   public static void deleteByServiceId(SQLiteDatabase database, long serviceId) {
      // The id is concatenated into the WHERE clause as a number, so only rows whose service_id
      // equals it are deleted.
      database.delete("newspaper_group", "service_id=" + serviceId, null);
   }

   public final void insert(Metadata group) {
      ContentValues values = new ContentValues();
      values.put("service_id", Long.valueOf(group.updatedAt));
      values.put("min_items", Integer.valueOf(group.count));
      values.put("name", group.title);
      values.put("cids", new Gson().toJson(group.labels));
      this.dbHelper.getDatabase().insert("newspaper_group", null, values);
   }

   /**
    * Reads every remaining row of the cursor and closes it even if reading throws; a null cursor
    * gives an empty list.
    */
   public final List<Metadata> readAll(Cursor cursor) {
      ArrayList<Metadata> result = new ArrayList<>();
      if (cursor != null) {
         try {
            int serviceIdIndex = cursor.getColumnIndex("service_id");
            int minItemsIndex = cursor.getColumnIndex("min_items");
            int nameIndex = cursor.getColumnIndex("name");
            int cidsIndex = cursor.getColumnIndex("cids");

            while (cursor.moveToNext()) {
               Metadata group = new Metadata();
               group.updatedAt = cursor.getLong(serviceIdIndex);
               group.count = cursor.getInt(minItemsIndex);
               group.title = cursor.getString(nameIndex);
               String cids = cursor.getString(cidsIndex);
               // Groups without any cids are skipped
               if (!TextUtils.isEmpty(cids)) {
                  // Gson yields a plain List here; a JSON value of [] or null gives no labels, so
                  // only rows with at least one cid come back as groups.
                  group.labels = (List<String>)new Gson().fromJson(cids, List.class);
                  if (group.labels != null && !group.labels.isEmpty()) {
                     result.add(group);
                  }
               }
            }
         } finally {
            cursor.close();
         }
      }

      return result;
   }
}
