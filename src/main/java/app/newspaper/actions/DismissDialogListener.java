/*
 * Shared dialog click handler that dismisses the dialog; dismiss, unlike cancel, does not fire the
 * dialog's cancel listener.
 */
package app.newspaper.actions;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
  public static final DismissDialogListener INSTANCE;

  static {
    INSTANCE = new DismissDialogListener();
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    Class lastActivityClass = BaseActivity.lastActivityClass;
    dialogInterface.dismiss();
  }
}
