/*
 * Dialog button listener that closes the dialog whichever button index is passed in; one shared
 * static instance serves every dialog it is set on.
 */
package app.access;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.ui.RadioAction;

public final class ConfirmDismissListener implements DialogInterface.OnClickListener{
    
    public static final ConfirmDismissListener instance = new ConfirmDismissListener();

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int marker = RadioAction.classMarker;
        dialogInterface.dismiss();
    }
}
