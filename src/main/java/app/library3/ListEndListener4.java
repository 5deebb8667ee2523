/*
 * Appends each element's text to the holder's layoutCache URL list, keeping document order and any
 * duplicates.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class ListEndListener4 implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public ListEndListener4(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      this.holder.layoutCache.urls.add(body);
   }
}
