/*
 * Stores the element text as the sourceUrl of the item held in the MutableRef. Text that arrives
 * while the ref is empty is dropped.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class SourceUrlEndListener implements EndTextElementListener {
   public final MutableRef holder;
   public SourceUrlEndListener(MutableRef holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      if(this.holder.value != null) {
         ((MyLibraryItem)this.holder.value).sourceUrl = body;
      }
   }
}
