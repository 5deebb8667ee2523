/*
 * Sets isPreviewable on the downloader item only for the exact lowercase text true. True, 1 and
 * empty text all give false.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class TrueFlagListener implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public TrueFlagListener(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      this.holder.item.isPreviewable = "true".equals(body);
   }
}
