/*
 * Kind 0 stores the held item's coverPath with all whitespace removed. Other kinds set the name of
 * the ApiRequest.NamedItem held in the ref.
 */
package app.library3;

import android.sax.EndTextElementListener;

import app.api.ApiRequest;
import app.delivery.DeliveryUrlSource;
import app.ui.MutableRef;

public final class ValueEndListener implements EndTextElementListener {
   public final int kind;
   public final MutableRef holder;
   public ValueEndListener(MutableRef holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }


   @Override
   public void end(String body) {
      switch (this.kind) {
         case 0:
            // Text that arrives while no item is held is skipped.
            if(this.holder.value != null) {
               ((MyLibraryItem)this.holder.value).coverPath = body.replaceAll("\\s", "");
            }
            break;
         // Unlike kind 0, this branch has no null check, so the ref must already hold a NamedItem
         // when text arrives.
         default:
            MutableRef ref = this.holder;
            DeliveryUrlSource source = ApiRequest.deliverySource;
            ((ApiRequest.NamedItem)ref.value).name = body;
      }

   }
}
