/*
 * Click handler that passes the shared StopAction to the host RadioFragment's handleRadioAction;
 * it holds only the host.
 */
package playback;

import android.view.View;

public final class StopClickListener implements View.OnClickListener {
    public final RadioFragment host;

    public StopClickListener(RadioFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        final PlayerAction.StopAction instance = PlayerAction.StopAction.instance;
        final RadioFragment.Companion companion = RadioFragment.companion;
        host.handleRadioAction(instance);
    }
}
