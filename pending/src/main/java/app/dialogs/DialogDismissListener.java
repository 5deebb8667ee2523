/*
 * Tears down outstanding subscriptions when the dialog closes. The fragment-level handle goes
 * first, then the adapter's pending handle and the detail holder's load handle when those exist.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.homefeed.CollectionAdapter;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final CollectionEditFragment owner;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        CollectionEditFragment fragment = this.owner;
        fragment.uiDisposable.d();
        CollectionAdapter collectionAdapter = fragment.collectionAdapter;
        // The adapter and detail holder are each null-checked because either field may be unset
        // when the dialog closes.
        if (collectionAdapter != null) {
            collectionAdapter.pendingDisposable.d();
            CollectionAdapter.CollectionDetailHolder detailHolder = collectionAdapter.detailHolder;
            if (detailHolder != null) {
                detailHolder.content.loadDisposable.d();
            }
        }
    }

    public DialogDismissListener(CollectionEditFragment owner) {
        this.owner = owner;
    }
}
