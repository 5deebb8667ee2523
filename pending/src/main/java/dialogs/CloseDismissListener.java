/*
 * Dialog button handler that dismisses the dialog for any button index; it holds no state, so
 * every caller can use the single INSTANCE.
 */
package dialogs;

import android.content.DialogInterface;

public final class CloseDismissListener implements DialogInterface.OnClickListener {
	public static final CloseDismissListener INSTANCE = new CloseDismissListener();

	@Override public final void onClick(DialogInterface dialog, int which) {
		final DialogCommands.Companion companion = DialogCommands.companion;
		dialog.dismiss();
	}
}
