/*
 * Click handler that passes the shared SkipBackAction to the host RadioFragment's
 * handleRadioAction; it holds only the host.
 */
package playback;

import android.view.View;

public final class SkipBackClickListener implements View.OnClickListener {
    public final RadioFragment host;

    public SkipBackClickListener(RadioFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        final PlayerAction.SkipBackAction instance = PlayerAction.SkipBackAction.instance;
        final RadioFragment.Companion companion = RadioFragment.companion;
        host.handleRadioAction(instance);
    }
}
