/*
 * Appends each element's text to the holder's coverCache URL list, keeping document order and any
 * duplicates.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class ListEndListener2 implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public ListEndListener2(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      this.holder.coverCache.urls.add(body);
   }
}
