/*
 * Shared, stateless click listener that dismisses the dialog for any button; the single INSTANCE
 * serves every dialog using it.
 */
package app.ixdarix;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
