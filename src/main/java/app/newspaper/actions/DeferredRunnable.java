/*
 * Deferred task whose kind picks both the target's type and the action. Kind 0 refreshes a
 * NewspaperView's navigation panel. Any other kind makes a HomeFeedAdapter load its feed. A target
 * of the wrong type throws ClassCastException.
 */
package app.newspaper.actions;

import app.homefeed.HomeFeedAdapter;
import com.evsanor.pressreader.android.NewspaperView;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((NewspaperView) target).navPanel.refresh();
                return;
            default:
                ((HomeFeedAdapter) target).loadFeed();
                return;
        }
    }

    public DeferredRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
