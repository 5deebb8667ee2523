/*
 * Runs a deferred issue request for an IssueOpener, reading the opener's fields when it runs
 * rather than when it is built. When isConnectedWithoutWifi holds and the store has the issue, it
 * first acts on that library item's download, then always calls requestIssue with the opener's
 * activity, secondaryLoaded, reader2 value and the computed flags.
 */
package app.ixdarix;

import app.library3.MyLibraryItem;
import app.ui.NetworkUtils;

public final class DeferredOpenRunnable implements Runnable {
    public final IssueOpener opener;
    public final boolean completed;

    public DeferredOpenRunnable(IssueOpener issueOpener, boolean completed) {
        this.opener = issueOpener;
        this.completed = completed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IssueOpener opener = this.opener;
        boolean completed = this.completed;
        boolean saved = opener.isSaved;
        if (NetworkUtils.isConnectedWithoutWifi()) {
            MyLibraryItem item = opener.storeProvider.get().findIssue(opener.pressId, opener.issueDate);
            if (item != null) {
                if (item.isProcessing) {
                    item.startDownload();
                    item.cancelDownload();
                } else {
                    // When this path starts the download, the request goes out with saved false,
                    // whatever isSaved held.
                    saved = false;
                    item.startDownload();
                }
            }
        }
        opener.requestIssue(opener.activity, opener.secondaryLoaded, completed, saved, opener.reader2.value);
    }
}
