package app.library3;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

/**
 * For kind 0, sets isHidden from "1" on the current item. For other kinds, stores the text as the
 * IssueDetails cover url (the "Certificate" element).
 */
public final class IntTextListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public IntTextListener(Object target, int kind) {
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
               ((MyLibraryItem)latest.value).isHidden = "1".equals(body);
            }
            break;
         default:
            ((IssueDetails)this.target).coverUrl = body;
      }

   }
}
