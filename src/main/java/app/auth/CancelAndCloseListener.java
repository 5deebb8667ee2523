/*
 * On each click, cancels the dialog and then tells the presenter to cancel authorization; unlike
 * the flag-guarded listeners, it runs on every click.
 */
package app.auth;

import android.content.DialogInterface;

public final class CancelAndCloseListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;

  public CancelAndCloseListener(DeviceAuthorizer deviceAuthorizer) {
    this.presenter = deviceAuthorizer;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    DeviceAuthorizer deviceAuthorizer = this.presenter;
    dialogInterface.cancel();
    deviceAuthorizer.cancelAuthorization();
  }
}
