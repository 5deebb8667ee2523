/*
 * One class serves several xp.i_2 jobs, chosen by kind. Kinds 0 and 1 treat payload as a Kotlin
 * Function1, call it with the argument and cast the result to LoadResult or List. Any other kind
 * treats payload as a Service and the argument as a list of IssueSummary, rewrites that service's
 * recent-order rows in one SQLite transaction, and returns TRUE.
 */
package app.orders;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.catalog2.IssueSummary;
import app.db.RecentOrdersTable;
import app.di2.ServiceLocator;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.logging.ErrorLogger;

import results.LoadResult;

public final class RecentOrdersFunction implements xp.i_2 {
    /**
     * Fixed at construction; 0 and 1 pick the Function1 branches, every other value, negatives
     * included, the database branch.
     */
    public final int kind;
    public final Object payload;

    @Override
    public Object apply(Object p0) {
        switch (this.kind) {
        case 0:
          return (LoadResult) ((Function1) this.payload).invoke(p0);
        case 1:
          return (List) ((Function1) this.payload).invoke(p0);
        default:
          {
            // Replaces the stored recent orders of the service with the given list.
            Service service = (Service) this.payload;
            List orders = (List) p0;
            long serviceId = service.id;
            SQLiteDatabase database = ServiceLocator.getInstance().databaseHelper.getDatabase();
            // The delete and the inserts share one transaction: any exception is logged,
            // setTransactionSuccessful is skipped, and endTransaction rolls everything back, so
            // the old rows survive a failed write.
            try {
              database.beginTransaction();
              RecentOrdersTable.deleteForService(database, serviceId);
              DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database,
                  "my_library_recent_orders");
              try {
                int serviceIdColumn = helper.getColumnIndex("service_id");
                int cidColumn = helper.getColumnIndex("CID");
                int issueDateColumn = helper.getColumnIndex("issue_date");
                int widthColumn = helper.getColumnIndex("width");
                int heightColumn = helper.getColumnIndex("height");
                // Column indexes are looked up once above. An empty list leaves the service with
                // no rows; a null issueDate throws here and rolls back the delete.
                for (IssueSummary issue : (List<IssueSummary>) orders) {
                  helper.prepareForInsert();
                  helper.bind(serviceIdColumn, issue.serviceId);
                  helper.bind(cidColumn, issue.cid);
                  helper.bind(issueDateColumn, issue.issueDate.getTime());
                  helper.bind(widthColumn, issue.width);
                  helper.bind(heightColumn, issue.height);
                  helper.execute();
                }
              } finally {
                helper.close();
              }
              database.setTransactionSuccessful();
            } catch (Exception e) {
              ErrorLogger.log(e);
            } finally {
              database.endTransaction();
            }
            // TRUE is returned whether the write committed or was rolled back.
            return Boolean.TRUE;
          }
        }
      }

  public RecentOrdersFunction(Object payload, int kind) {
    this.kind = kind;
    this.payload = payload;
  }
}
