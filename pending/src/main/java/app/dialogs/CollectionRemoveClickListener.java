/*
 * Handles a dialog button press by closing the dialog and asking the owning collection-edit
 * fragment to remove one collection, handing it a callback to run afterwards.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Objects;

public final class CollectionRemoveClickListener implements DialogInterface.OnClickListener {

    public final CollectionEditFragment owner;
    public final Collection collection;
    public final Runnable onRemoved;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CollectionEditFragment owner = this.owner;
        Collection collection = this.collection;
        Runnable runnable = this.onRemoved;
        // Fails with a NullPointerException before the dialog is dismissed if the listener was
        // built with a null owner.
        Objects.requireNonNull(owner);
        // The dialog is dismissed before removal is delegated, so it is already closed whatever
        // removeCollection then does.
        dialogInterface.dismiss();
        owner.removeCollection(collection, runnable, true);
    }

    public CollectionRemoveClickListener(CollectionEditFragment owner, Collection collectionToRemove, Runnable onRemoved) {
        this.owner = owner;
        this.collection = collectionToRemove;
        this.onRemoved = onRemoved;
    }
}
