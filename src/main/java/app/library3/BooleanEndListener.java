/*
 * Sets a flag from element text, with the branch chosen by the kind given at construction. Kind 0
 * reads target as a MutableRef and sets isShared on the item it holds. Any other kind casts target
 * to IssueDetails and sets isSelected.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class BooleanEndListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public BooleanEndListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }


   @Override
   public void end(String body) {
      MutableRef<?> latest;
      switch (this.kind) {
         case 0:
            latest = (MutableRef)this.target;
            // Text that arrives while no item is held is dropped. Only the exact text 1 gives
            // true, so true or 1 with a leading space gives false.
            if(latest.value != null) {
               ((MyLibraryItem)latest.value).isShared = "1".equals(body);
            }
            break;
         default:
            MyLibraryItem item = (IssueDetails)this.target;
            item.isSelected = "1".equals(body);
      }

   }
}
