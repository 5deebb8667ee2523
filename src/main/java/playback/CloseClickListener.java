/*
 * Close button handler: it sends RadioCommand.Idle to the host fragment, then navigates back
 * through the router fragment. When no router is attached, only the idle command is sent.
 */
package playback;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class CloseClickListener implements View.OnClickListener {
    public final RadioFragment host;

    public CloseClickListener(RadioFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        final RadioCommand.Idle instance = RadioCommand.Idle.Instance;
        final RadioFragment.Companion companion = RadioFragment.companion;
        host.dispatchViewAction(instance);
        final RouterFragment routerFragment = host.getRouterFragment();
        if (routerFragment != null) {
            routerFragment.navigateBack();
        }
    }
}
