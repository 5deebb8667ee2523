/*
 * Confirm handler that acts once per MutableRef flag: the first click sets the flag, cancels the
 * dialog, records internal storage as not allowed, and reports the stored flag with the
 * presenter's selected service.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.MutableRef;

public final class ConfirmListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final MutableRef state;
  public final boolean flag;

  public ConfirmListener(DeviceAuthorizer deviceAuthorizer, MutableRef mutableRef, boolean flag) {
    presenter = deviceAuthorizer;
    this.state = mutableRef;
    this.flag = flag;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    if (!((Boolean) this.state.value).booleanValue()) {
      this.state.value = Boolean.valueOf(true);
      dialogInterface.cancel();
      // It differs from ConfirmRetryListener only in writing false here.
      presenter.userSettings.setInternalStorageAllowed(false);
      presenter.notifyResult(flag, presenter.selectedService);
    }
  }
}
