/*
 * Runnable that, when run, reports the issue held by the owning render listener's newspaper view
 * to that view's reading tracker as shown.
 */
package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;

public final class DelayedPageRefresh implements Runnable {
    public final NewspaperView.RenderViewListener owner;

    public DelayedPageRefresh(NewspaperView.RenderViewListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        NewspaperView newspaperView = this.owner.newspaperView;

        newspaperView.readingTracker.onIssueShown(newspaperView.issue);
    }
}
