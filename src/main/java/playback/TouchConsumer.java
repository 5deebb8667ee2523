/*
 * Touch listener that returns true for every event, so each touch on its view counts as consumed;
 * one stateless instance is shared.
 */
package playback;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public static final TouchConsumer instance = new TouchConsumer();

    @Override public final boolean onTouch(View v, MotionEvent event) {
        final RadioFragment.Companion companion = RadioFragment.companion;
        return true;
    }
}
