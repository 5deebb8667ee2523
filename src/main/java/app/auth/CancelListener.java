/*
 * Handles dialog cancellation once per MutableRef flag: the first cancel sets the flag, dismisses
 * the dialog and cancels the presenter's authorization, and later cancels do nothing.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.MutableRef;

public final class CancelListener implements DialogInterface.OnCancelListener {
  public final DeviceAuthorizer presenter;
  public final MutableRef state;

  public CancelListener(DeviceAuthorizer deviceAuthorizer, MutableRef mutableRef) {
    this.presenter = deviceAuthorizer;
    this.state = mutableRef;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    if (!((Boolean) this.state.value).booleanValue()) {
      this.state.value = Boolean.valueOf(true);
      dialogInterface.dismiss();
      this.presenter.cancelAuthorization();
    }
  }
}
