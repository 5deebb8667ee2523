/*
 * Click handler that acts once per MutableRef flag: the first click sets the flag, cancels the
 * dialog, records internal storage as allowed, and notifies the presenter with the stored flag and
 * the selected service.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.MutableRef;

public final class ConfirmRetryListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final MutableRef state;
  public final boolean flag;

  public ConfirmRetryListener(DeviceAuthorizer deviceAuthorizer, MutableRef mutableRef, boolean flag) {
    this.presenter = deviceAuthorizer;
    this.state = mutableRef;
    this.flag = flag;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    if (!((Boolean) this.state.value).booleanValue()) {
      this.state.value = Boolean.valueOf(true);
      dialogInterface.cancel();
      // The setting is written before notifyResult is called, and this is the only place where it
      // differs from ConfirmListener.
      this.presenter.userSettings.setInternalStorageAllowed(true);
      this.presenter.notifyResult(this.flag, this.presenter.selectedService);
    }
  }
}
