/*
 * Copies each element's text into the downloader item's issueKey. A later element overwrites an
 * earlier one.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class TitleEndListener implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public TitleEndListener(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      this.holder.item.issueKey = body;
   }
}
