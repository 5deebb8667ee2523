/*
 * Kind 0 sets isSaved on the held item when the text is exactly 1. Other kinds store the text as
 * the IssueDetails coverPath, with whitespace stripped.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class StrippedTextListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public StrippedTextListener(Object target, int kind) {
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
               ((MyLibraryItem)latest.value).isSaved = "1".equals(body);
            }
            break;
         default:
            MyLibraryItem item = (IssueDetails)this.target;
            // Every whitespace character is removed, including inner spaces and newlines, so "
            // a/b\n c " becomes "a/bc".
            item.coverPath = body.replaceAll("\\s", "");
      }

   }
}
