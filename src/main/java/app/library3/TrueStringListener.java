/*
 * Kind 0 sets isDeleted on the held item when the text is 1. Other kinds set the isPreviewable
 * flag on the IssueDetails target.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class TrueStringListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public TrueStringListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }


   @Override
   public void end(String body) {
      MutableRef<?> latest;
      switch (this.kind) {
         case 0:
            latest = (MutableRef)this.target;
            if(latest.value != null) {
               ((MyLibraryItem)latest.value).isDeleted = "1".equals(body);
            }
            break;
         default:
            MyLibraryItem item = (IssueDetails)this.target;
            // This branch compares against true, not 1, and the comparison is case-sensitive, so
            // TRUE gives false.
            item.isPreviewable = "true".equals(body);
      }

   }
}
