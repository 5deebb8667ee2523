package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

/**
 * For kind 0, sets isSynced from "1" on the current item. For other kinds, parses the IssueDetails encryption mode.
 */
public final class IntegerEndListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public IntegerEndListener(Object target, int kind) {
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
               ((MyLibraryItem)latest.value).isSynced = "1".equals(body);
            }
            break;
         default:
            MyLibraryItem item = (IssueDetails)this.target;
            // Empty or non-numeric text makes parseInt throw NumberFormatException.
            item.mode = Integer.parseInt(body);
      }

   }
}
