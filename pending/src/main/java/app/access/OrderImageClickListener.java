/*
 * Image-click listener for OrderImageView that takes no visible action on a tap, so callers can
 * supply a listener without reacting to it.
 */
package app.access;

import com.evsanor.pressreader.android.ui.RadioAction;
import com.evsanor.pressreader.android.view.OrderImageView;

public final class OrderImageClickListener implements OrderImageView.Listener{

    public static final OrderImageClickListener instance = new OrderImageClickListener();

    @Override
    public void onImageClick(OrderImageView orderImageView) {
        int marker = RadioAction.classMarker;
    }

}
