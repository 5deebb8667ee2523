/*
 * Handles a dialog cancel once per shared flag. The first cancel sets the flag, dismisses the
 * dialog and reports an unsuccessful completion to the loader; if the flag is already set, cancel
 * does nothing.
 */
package app.ui;

import android.content.DialogInterface;

public final class LoaderCancelListener implements DialogInterface.OnCancelListener {
    
    public final OrderHelper loader;
    public final MutableRef cancelled;
    
    public LoaderCancelListener(OrderHelper loader, MutableRef cancelled) {
        this.loader = loader;
        this.cancelled = cancelled;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!(Boolean) cancelled.value) {
            cancelled.value = Boolean.TRUE;
            dialog.dismiss();
            loader.notifyCompletion(false);
        }
    }
}
