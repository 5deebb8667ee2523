package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

/**
 * For kind 0, sets isRead from "1" on the current item. For other kinds, stores the text as the
 * IssueDetails issue key.
 */
public final class OutputEndListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public OutputEndListener(Object target, int kind) {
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
               ((MyLibraryItem)latest.value).isRead = "1".equals(body);
            }
            break;
         default:
            ((IssueDetails)this.target).issueKey = body;
      }

   }
}
