/*
 * When a dialog is cancelled, this disposes the IssueOpener's download subscription, stopping the
 * download request in progress.
 */
package app.ixdarix;

import android.content.DialogInterface;

import io.reactivex.disposables.Disposable;

public final class CancelRequestListener implements DialogInterface.OnCancelListener {
    public final IssueOpener opener;

    public CancelRequestListener(IssueOpener issueOpener) {
        this.opener = issueOpener;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        Disposable subscription = this.opener.downloadSubscription;
        // Null means no download has been subscribed yet, so there is nothing to stop.
        if (subscription == null) {
            return;
        }
        subscription.dispose();
    }
}
