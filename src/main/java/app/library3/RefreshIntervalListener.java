/*
 * Handles element text in three ways chosen by kind. Kind 0 sets isBookmarked on the held item
 * when the text is 1. Kind 1 fills a string ref only while it is empty. Any other kind reschedules
 * a MirovikController refresh.
 */
package app.library3;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.mirovik.MirovikController;
import app.ui.MutableRef;

public final class RefreshIntervalListener implements EndTextElementListener {
   public final int kind;
   public final Object target;
   public RefreshIntervalListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }


   @Override
   public void end(String body) {
      switch (this.kind) {
         case 0:
            MutableRef<?> latest = (MutableRef)this.target;
            if(latest.value != null) {
               ((MyLibraryItem)latest.value).isBookmarked = "1".equals(body);
            }
            break;
         case 1:
            // keeps the first non-empty text only
            MutableRef ref = (MutableRef)this.target;
            // TextUtils.isEmpty treats null and "" alike. If the first text is itself empty, the
            // ref stays empty and a later text can still fill it.
            if(TextUtils.isEmpty((CharSequence)ref.value)) {
               ref.value = body;
            }
            break;
         default:
            MirovikController controller = (MirovikController)this.target;
            // The text is read as seconds and stored as milliseconds, so 30 gives 30000.
            // Non-numeric text throws NumberFormatException before anything is rescheduled.
            controller.refreshInterval = Integer.parseInt(body) * 1000;
            // Removing any pending message 1 first means only one refresh stays scheduled, rather
            // than several piling up.
            controller.handler.removeMessages(1);
            controller.handler.sendEmptyMessageDelayed(1, controller.refreshInterval);
      }

   }
}
