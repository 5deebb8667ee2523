/*
 * Appends each element's text to the URL list of the PartialDownloadUrl held in the ref. There is
 * no null check, so the ref must hold a value before any text arrives.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.article.model.PartialDownloadUrl;
import app.ui.MutableRef;

public final class ItemAddingEndListener implements EndTextElementListener {
   public final MutableRef<PartialDownloadUrl> holder;
   public ItemAddingEndListener(MutableRef<PartialDownloadUrl> holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      ((PartialDownloadUrl)this.holder.value).urls.add(body);
   }
}
