/*
 * Runs updateWebViewerLayout on the given newspaper view, the same action ViewActionRunnable
 * performs for kind 0.
 */
package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;

public final class ViewRefreshRunnable implements Runnable {
    public final NewspaperView view;

    @Override
    public final void run() {
        NewspaperView newspaperView = this.view;
        String str = NewspaperView.pendingArticleId;
        newspaperView.updateWebViewerLayout();
    }

    public ViewRefreshRunnable(NewspaperView newspaperView) {
        this.view = newspaperView;
    }
}
