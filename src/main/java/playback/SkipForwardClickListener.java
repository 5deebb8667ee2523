/*
 * Click handler that passes the shared SkipForwardAction to the host RadioFragment's
 * handleRadioAction; it holds only the host reference.
 */
package playback;

import android.view.View;

public final class SkipForwardClickListener implements View.OnClickListener {
    public final RadioFragment host;

    public SkipForwardClickListener(RadioFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        final PlayerAction.SkipForwardAction instance = PlayerAction.SkipForwardAction.instance;
        final RadioFragment.Companion companion = RadioFragment.companion;
        host.handleRadioAction(instance);
    }
}
