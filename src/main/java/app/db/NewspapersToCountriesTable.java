/*
 * Holds the index SQL for newspapers_to_countries and deletes one service's rows by
 * newspaper_service_id, with the id concatenated into the WHERE clause as a number.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;


public final class NewspapersToCountriesTable extends app.db.BaseDbAdapter {
   public static final String[] indexStatements = new String[]{
      "CREATE INDEX newspapers_to_countries_idx_by_newspaper_cid ON newspapers_to_countries(newspaper_cid);",
      "CREATE INDEX newspapers_to_countries_idx_by_country_iso_code ON newspapers_to_countries(country_iso_code);"
   };

   public final void deleteByServiceId(SQLiteDatabase database, long serviceId) {
      database.delete("newspapers_to_countries", "newspaper_service_id=" + serviceId, null);
   }
}
