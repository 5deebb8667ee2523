/*
 * Stores the element text as the revisionTag of the item held in the MutableRef. Text that arrives
 * while the ref holds null is dropped.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class RevisionTagEndListener implements EndTextElementListener {
   public final MutableRef holder;
   public RevisionTagEndListener(MutableRef holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      if(this.holder.value != null) {
         ((MyLibraryItem)this.holder.value).revisionTag = body;
      }
   }
}
