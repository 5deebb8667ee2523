/*
 * Appends each element's text to the holder's documentCache URL list, keeping document order and
 * any duplicates.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class ListEndListener implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public ListEndListener(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      this.holder.documentCache.urls.add(body);
   }
}
