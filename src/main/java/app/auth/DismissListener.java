/*
 * Click handler that dismisses the dialog. The two shared instances carry types 0 and 1, but both
 * switch branches dismiss in the same way, so the type does not change behaviour.
 */
package app.auth;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
  public static final DismissListener TYPE_0 = new DismissListener(0);
  public static final DismissListener TYPE_1 = new DismissListener(1);
  public final int type;

  public DismissListener(int kind) {
    this.type = kind;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch(this.type) {
      case 0: {
        dialogInterface.dismiss();
        return;
      }
      default: {
        dialogInterface.dismiss();
        return;
      }
    }
  }
}
