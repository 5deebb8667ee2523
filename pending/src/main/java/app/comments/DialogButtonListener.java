/*
 * Dialog button listener whose behaviour is chosen by an action code fixed at construction; two
 * shared instances cover codes 0 and 1.
 */
package app.comments;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import pn.DialogCommands;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int action;

    public DialogButtonListener(int action) {
        this.action = action;
    }

    public static final DialogButtonListener threadDismissClick = new DialogButtonListener(0);
    public static final DialogButtonListener subscriptionDismissClick = new DialogButtonListener(1);

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Code 0 takes the first branch; any other value, including 1 or a negative code, falls to
        // default, and both branches dismiss, so the button index is ignored.
        switch (action) {
            case 0: {
                int marker = BaseCommentsThreadView.classMarker;
                dialog.dismiss();
                break;
            }
            default: {
                DialogCommands.Companion companion = DialogCommands.Companion;
                dialog.dismiss();
            }

        }
    }

}
