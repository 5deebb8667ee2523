/*
 * Click handler that passes the shared SpeedAction to the host RadioFragment's handleRadioAction;
 * it holds only the host.
 */
package playback;

import android.view.View;

public final class SpeedClickListener implements View.OnClickListener {
    public final RadioFragment host;

    public SpeedClickListener(RadioFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        final PlayerAction.SpeedAction instance = PlayerAction.SpeedAction.instance;
        final RadioFragment.Companion companion = RadioFragment.companion;
        host.handleRadioAction(instance);
    }
}
