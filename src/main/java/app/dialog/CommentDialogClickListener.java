/*
 * Three shared listeners pick by action code what a click does to the dialog, ignoring the clicked
 * button index.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CommentDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public static final CommentDialogClickListener cancelListener = new CommentDialogClickListener(0);

    public static final CommentDialogClickListener threadDismissListener = new CommentDialogClickListener(1);

    public static final CommentDialogClickListener dismissListener = new CommentDialogClickListener(2);

    public CommentDialogClickListener(int i) {
        this.action = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.action) {
            // Action 0 cancels, which on Android also notifies any cancel listener before
            // dismissing; action 1 and every other code only dismiss.
            case 0:
                dialog.cancel();
                return;
            case 1:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
