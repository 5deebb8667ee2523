/*
 * A Callable that refreshes the item's title from the catalog on every call, then returns its
 * issue layout, loading the layout when needed.
 */
package app.library3;

import app.article.model.IssueLayout;

import java.util.concurrent.Callable;

public final class LoadCountTask implements Callable {
   public final MyLibraryItem owner;
   public final boolean forceReload;
   public LoadCountTask(MyLibraryItem owner, boolean forceReload) {
      this.owner = owner;
      this.forceReload = forceReload;
   }


   @Override
   public Object call() {
      MyLibraryItem item = this.owner;
      boolean force = this.forceReload;
      item.updateTitleFromCatalog();
      // The layout is loaded only when none is cached or forceReload is set. Otherwise the
      // existing articleMap is returned unchanged.
      if(item.articleMap == null || force) {
         item.articleMap = IssueLayout.load(item);
         IssueLayout layout = item.articleMap;
         int pageCount;
         if(layout != null) {
            pageCount = layout.getPages(false).size();
         } else {
            pageCount = 0;
         }

         // position receives the page count. A 12-page layout sets 12, and a null load result sets
         // 0.
         item.position = pageCount;
      }

      return item.articleMap;
   }
}
