/*
 * Shared, stateless listener that dismisses the dialog whichever button is pressed; the single
 * INSTANCE serves every dialog that uses it.
 */
package app.ixdarix;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnClickListener {
    public static final CancelDismissListener INSTANCE = new CancelDismissListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
