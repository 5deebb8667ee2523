/*
 * Stores the element text as the title of the item held in the MutableRef. Text that arrives while
 * the ref is empty is ignored.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class LabelEndListener implements EndTextElementListener {
   public final MutableRef holder;
   public LabelEndListener(MutableRef holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      if(this.holder.value != null) {
         ((MyLibraryItem)this.holder.value).title = body;
      }
   }
}
