/*
 * Appends each element's text to the holder's statsCache URL list, keeping document order and any
 * duplicates.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class ListItemListener implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public ListItemListener(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      this.holder.statsCache.urls.add(body);
   }
}
