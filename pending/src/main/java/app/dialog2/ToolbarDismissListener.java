/*
 * Dialog button listener that dismisses the dialog for any button. It reads
 * ToolbarActionsView.DEFAULT_MODE into a local and keeps no state of its own.
 */
package app.dialog2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.oem.publications.view.ToolbarActionsView;

public final class ToolbarDismissListener implements DialogInterface.OnClickListener {
    public static final ToolbarDismissListener INSTANCE = new ToolbarDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultMode = ToolbarActionsView.DEFAULT_MODE;
        dialogInterface.dismiss();
    }
}
