/*
 * Rx consumer whose id picks both the target type and the item type. Id 0 redraws a newspaper
 * view's page after a Boolean result, and id 1 shows a network error dialog for a loading
 * subscription. Id 2 handles a failed comment submission. Any other id copies a boxed catalog
 * item's favourite flag into a newspaper holder.
 */
package app.newspaper.actions;

import io.reactivex.functions.Consumer;
import app.logging.ErrorLogger;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ralraro.ui.NewspaperHolder;
import app.rx.LoadingSubscription;
import app.ui.NullableBox;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

public final class MultiActionConsumer implements Consumer<Object> {
  public final int id;
  public final Object target;

  public MultiActionConsumer(Object target, int id) {
    this.id = id;
    this.target = target;
  }

  @Override
  public final void accept(Object obj) {
    int id = this.id;
    switch (id) {
      case 0: {
        NewspaperView newspaperView = (NewspaperView) this.target;
        Boolean bool = (Boolean) obj;

        // Only a true result with an issue loaded triggers a redraw, and the display box is
        // refreshed before the redraw is posted.
        if (bool && newspaperView.issue != null) {
          BaseRenderView baseRenderView = newspaperView.renderView;
          if (baseRenderView != null) {
            baseRenderView.getDisplayBox().refresh();
            newspaperView.renderView.postInvalidate();
          }
        }

        break;
      }
      case 1: {
        LoadingSubscription subscription = (LoadingSubscription) this.target;
        Throwable th = (Throwable) obj;
        // The throwable itself is not shown: the dialog always uses the generic network error
        // text. Both the cancel button and cancelling the dialog by other means cancel the
        // subscription.
        AlertDialog.Builder builder = new AlertDialog.Builder(subscription.getContext());
        builder.setTitle(R.string.error_dialog_title);
        builder.setMessage(R.string.error_network_error);
        builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> subscription.cancel());
        builder.setOnCancelListener(dialog -> subscription.cancel());
        builder.show();
        break;
      }
      case 2: {
        AddCommentView addCommentView = (AddCommentView) this.target;
        Throwable th = (Throwable) obj;
        // Case 2 logs the error and hides the progress view.
        ErrorLogger.log(th);
        addCommentView.getProgressView().setVisibility(View.GONE);
        break;
      }
      default: {
        NewspaperHolder newspaperHolder = (NewspaperHolder) this.target;
        NullableBox favoriteBox = (NullableBox) obj;
        CatalogItem currentFavorite = (CatalogItem) favoriteBox.value;
        // A box holding null leaves the holder unchanged. Otherwise the publication and the holder
        // get the same flag before the favourite state is redrawn.
        if (currentFavorite != null) {
          boolean isFavorite = currentFavorite.subscribed;

          newspaperHolder.publication.subscribed = isFavorite;
          newspaperHolder.isFavorite = isFavorite;
          newspaperHolder.updateFavoriteState();
        }

        break;
      }
    }
  }
}
