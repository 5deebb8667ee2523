/*
 * Dialog click listener that dismisses the dialog; the primary (type 0) and secondary (type 1)
 * instances take different switch branches, but both call dismiss, and which is ignored.
 */
package app.dialogs2;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener primary = new DismissClickListener(0);
    public static final DismissClickListener secondary = new DismissClickListener(1);

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (type) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }

    public DismissClickListener(int type) {
        this.type = type;
    }

    public final int type;
}
