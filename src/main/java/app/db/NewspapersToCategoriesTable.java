/*
 * Maintains newspapers_to_categories, which maps a newspaper cid to category names with an order
 * and a service id. Rows are added either singly through insert, with failures logged, or through
 * a caller's InsertHelper via insertRecursive. deleteByServiceId removes all rows of one service.
 */
package app.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.catalog2.HubCategory;
import app.logging.ErrorLogger;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

public final class NewspapersToCategoriesTable extends app.db.BaseDbAdapter {
   public static final String[] indexStatements = new String[]{
      "CREATE INDEX newspapers_to_categories_idx_catalog_by_newspaper_cid ON newspapers_to_categories(newspaper_cid);",
      "CREATE INDEX newspapers_to_categories_idx_by_category_name ON newspapers_to_categories(category_name);"
   };

   public NewspapersToCategoriesTable() {
   }

   public final void deleteByServiceId(SQLiteDatabase database, long serviceId) {
      database.delete("newspapers_to_categories", "newspaper_service_id=" + serviceId, null);
   }

   /**
    * serviceId and order are boxed, so a null value for either is stored as SQL NULL.
    */
   public final void insert(SQLiteDatabase database, Long serviceId, String categoryName, Integer order, String cid) {
      ContentValues values = new ContentValues();
      values.put("newspaper_cid", cid);
      values.put("category_name", categoryName);
      values.put("newspaper_order", order);
      values.put("newspaper_service_id", serviceId);

      try {
         database.insert("newspapers_to_categories", null, values);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   // Inserts a row for the category and then for each category along its parent chain
   public final void insertRecursive(DatabaseUtils.InsertHelper helper, int serviceIdIndex, int cidIndex, int categoryIndex, int orderIndex, CatalogItem item, HubCategory category) {
      helper.prepareForInsert();
      // The item's timestamp is what goes into the service id column, so deleteByServiceId must be
      // given that same value to remove these rows.
      helper.bind(serviceIdIndex, item.timestamp);
      helper.bind(cidIndex, item.cid);
      helper.bind(categoryIndex, category.name);
      helper.bind(orderIndex, category.order);
      helper.execute();
      HubCategory parent = category.parent;
      // The parent chain must end in null for the recursion to stop. For example, a category whose
      // parent has no parent writes two rows, both with the item's cid, each with its own name and
      // order.
      if (parent != null) {
         this.insertRecursive(helper, serviceIdIndex, cidIndex, categoryIndex, orderIndex, item, parent);
      }
   }
}
