/*
 * A download task that calls releaseResources on each item in the list returned by copyItems.
 * After all items are released, it purges the catalog's reported stats.
 */
package app.library3;

import com.evsanor.pressreader.android.core.TaskQueue;

import java.util.Iterator;

public final class RefreshTask extends TaskQueue.DownloadTask {
   public final MyLibraryCatalog owner;

   public RefreshTask(MyLibraryCatalog owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      Iterator iterator = this.owner.copyItems().iterator();

      while(iterator.hasNext()) {
         MyLibraryItem item = (MyLibraryItem)iterator.next();
         item.releaseResources();
      }

      MyLibraryCatalog.purgeReportedStats(this.owner);
   }
}
