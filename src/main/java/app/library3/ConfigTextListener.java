/*
 * Handles element text by kind. Kind 0 sets isLocked on the item held by the MutableRef target
 * when the text is exactly 1. Other kinds store the raw text as the IssueDetails coverImageName.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class ConfigTextListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public ConfigTextListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }


   @Override
   public void end(String body) {
      switch (this.kind) {
         case 0:
            MutableRef<?> latest = (MutableRef)this.target;
            // Text that arrives while the ref holds no item is ignored.
            if(latest.value != null) {
               ((MyLibraryItem)latest.value).isLocked = "1".equals(body);
            }
            break;
         default:
            ((IssueDetails)this.target).coverImageName = body;
      }

   }
}
