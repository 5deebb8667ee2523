/*
 * Click handler that passes the shared PlayAction to the host RadioFragment's handleRadioAction;
 * it holds nothing but the host.
 */
package playback;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {
    public final RadioFragment host;

    public PlayClickListener(RadioFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        final PlayerAction.PlayAction instance = PlayerAction.PlayAction.instance;
        final RadioFragment.Companion companion = RadioFragment.companion;
        host.handleRadioAction(instance);
    }
}
