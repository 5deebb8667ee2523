/*
 * Provides three shared listeners that differ only in kind; every kind dismisses the dialog, so
 * any of them simply closes it on a button click.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    
    public static final DialogDismissListener CLOSE_LISTENER
            = new DialogDismissListener(0);
    
    public static final DialogDismissListener COMMENTS_DISMISS_LISTENER
            = new DialogDismissListener(1);
    
    public static final DialogDismissListener SETTINGS_DISMISS_LISTENER 
            = new DialogDismissListener(2);
    
    public final int kind;
    
    public DialogDismissListener(int kind) {
        this.kind = kind;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // Each branch does the same thing, so a new kind value needs no new case to close the
        // dialog.
        switch (kind) {
        case 0:
            dialog.dismiss();
            break;
        case 1:
            dialog.dismiss();
            break;
        default:
            dialog.dismiss();
            break;
        }
    }
}
