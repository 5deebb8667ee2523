/*
 * Click handler that passes the shared NextAction to the host RadioFragment's handleRadioAction;
 * it keeps no state beyond the host.
 */
package playback;

import android.view.View;

public final class NextClickListener implements View.OnClickListener {
    public final RadioFragment host;

    public NextClickListener(RadioFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        final PlayerAction.NextAction instance = PlayerAction.NextAction.instance;
        final RadioFragment.Companion companion = RadioFragment.companion;
        host.handleRadioAction(instance);
    }
}
