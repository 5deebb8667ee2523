package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

/**
 * For kind 0, sets isNew from "1" on the current item. For other kinds, sets enableSmart on the
 * IssueDetails target.
 */
public final class FlagEndListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public FlagEndListener(Object target, int kind) {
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
               ((MyLibraryItem)latest.value).isNew = "1".equals(body);
            }
            break;
         default:
            MyLibraryItem item = (IssueDetails)this.target;
            // parseBoolean ignores case, so "TRUE" gives true. A null, "1" or any other text gives
            // false.
            item.enableSmart = Boolean.parseBoolean(body);
      }

   }
}
