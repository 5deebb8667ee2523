/*
 * Pauses the holder item's download when an element's text is exactly ActivationFailed or
 * ServerError. Any other text, including null, leaves the download as it is.
 */
package app.library3;

import android.sax.EndTextElementListener;

import java.util.Objects;

public final class ActivationErrorListener implements EndTextElementListener {
   public final MyLibraryItemDownloader holder;
   public ActivationErrorListener(MyLibraryItemDownloader holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      MyLibraryItemDownloader downloader = this.holder;
      Objects.requireNonNull(downloader);
      if("ActivationFailed".equals(body) || "ServerError".equals(body)) {
         downloader.item.pauseDownload();
      }

   }
}
