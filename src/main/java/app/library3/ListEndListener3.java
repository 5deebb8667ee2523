/*
 * Appends each element's text to the holder's thumbnailCache URL list, keeping document order and
 * any duplicates.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class ListEndListener3 implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public ListEndListener3(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      this.holder.thumbnailCache.urls.add(body);
   }
}
