/*
 * Writes rows linking a supplement cid to a parent cid under a service id in newspaper_supplement.
 * Rows can be added one at a time with failures logged, or several at once through an
 * InsertHelper. deleteByServiceId removes all rows of one service.
 */
package app.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.logging.ErrorLogger;

import java.util.Collection;

public final class NewspaperSupplementTable {
   public static final String[] indexStatements = new String[]{
      "CREATE INDEX newspaper_supplement_idx_by_service_id ON newspaper_supplement(service_id);",
      "CREATE INDEX newspaper_supplement_idx_by_cid ON newspaper_supplement(cid);",
      "CREATE INDEX newspaper_supplement_idx_by_parent_cid ON newspaper_supplement(parent_cid);"
   };

   public static void deleteByServiceId(SQLiteDatabase database, long serviceId) {
      database.delete("newspaper_supplement", "service_id=" + serviceId, null);
   }

   public static void insert(SQLiteDatabase database, long serviceId, String parentCid, String cid) {
      ContentValues values = new ContentValues();
      values.put("cid", cid);
      values.put("parent_cid", parentCid);
      values.put("service_id", Long.valueOf(serviceId));

      // An exception from the insert is logged and not rethrown, so the caller carries on.
      try {
         database.insert("newspaper_supplement", null, values);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   /**
    * Note the argument order: here the supplement cid comes before the service id, unlike insert.
    * One row is written per parent cid, all sharing cid and serviceId; an empty collection writes
    * nothing.
    */
   public static void insertAll(SQLiteDatabase database, String cid, long serviceId, Collection<String> parentCids) {
      DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, "newspaper_supplement");
      int serviceIdIndex = helper.getColumnIndex("service_id");
      int parentCidIndex = helper.getColumnIndex("parent_cid");
      int cidIndex = helper.getColumnIndex("cid");

      try {
         for (String parentCid : parentCids) {
            // Each row starts with prepareForInsert so the previous row's bindings are not reused.
            helper.prepareForInsert();
            helper.bind(serviceIdIndex, serviceId);
            helper.bind(parentCidIndex, parentCid);
            helper.bind(cidIndex, cid);
            helper.execute();
         }
      } finally {
         // The helper is closed even if binding or executing throws partway through the
         // collection.
         helper.close();
      }
   }
}
