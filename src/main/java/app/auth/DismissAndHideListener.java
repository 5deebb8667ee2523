/*
 * Click handler that acts once per MutableRef flag: the first click sets the flag, dismisses the
 * dialog and cancels the presenter's authorization. It does what CancelListener does, but from a
 * button click rather than a cancel.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.MutableRef;

public final class DismissAndHideListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final MutableRef state;

  public DismissAndHideListener(DeviceAuthorizer deviceAuthorizer, MutableRef mutableRef) {
    this.presenter = deviceAuthorizer;
    this.state = mutableRef;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    if (!((Boolean) this.state.value).booleanValue()) {
      this.state.value = Boolean.valueOf(true);
      dialogInterface.dismiss();
      this.presenter.cancelAuthorization();
    }
  }
}
