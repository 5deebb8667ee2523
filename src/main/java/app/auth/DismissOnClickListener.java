/*
 * Stateless click handler that dismisses the dialog on every click, so the one shared INSTANCE can
 * be reused.
 */
package app.auth;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
  public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }
}
