/*
 * Shared dialog click handler that only cancels the dialog; unlike dismiss, cancel also fires the
 * dialog's cancel listener, if one is set.
 */
package app.newspaper.actions;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.NewspaperView;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE;

    static {
        INSTANCE = new CancelDialogListener();
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        String str = NewspaperView.pendingArticleId;
        dialog.cancel();
    }
}
