/*
 * Sets issueKey on the held item from the element text and fills its last read date from a stats
 * lookup on that key.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.library.db.MyLibraryStatsDbAdapter;
import app.ui.MutableRef;

public final class UrlEndListener implements EndTextElementListener {
   public final MutableRef holder;
   public UrlEndListener(MutableRef holder) {
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      Object value = this.holder.value;
      if(value != null) {
         MyLibraryItem issue = (MyLibraryItem)value;
         issue.issueKey = body;
         // The lookup uses the same text just stored as issueKey, so the two fields always refer
         // to one issue. Nothing happens while the ref is empty.
         issue.lastReadDate = MyLibraryStatsDbAdapter.getLastOpenTime(body);
      }

   }
}
