/*
 * Sets isSelected on the item held in the MutableRef when the element text is exactly 1. Does
 * nothing while the ref holds null.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class FlagEndListener2 implements EndTextElementListener {
   public final MutableRef holder;
   public FlagEndListener2(MutableRef holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      if(this.holder.value != null) {
         ((MyLibraryItem)this.holder.value).isSelected = "1".equals(body);
      }
   }
}
