/*
 * Click handler that acts once per MutableRef flag: the first click sets the flag, dismisses the
 * dialog and starts authorization on the presenter again, and later clicks do not restart it.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.MutableRef;

public final class DismissAndRetryListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final MutableRef state;

  public DismissAndRetryListener(DeviceAuthorizer deviceAuthorizer, MutableRef mutableRef) {
    this.presenter = deviceAuthorizer;
    this.state = mutableRef;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    if (!((Boolean) this.state.value).booleanValue()) {
      this.state.value = Boolean.valueOf(true);
      dialogInterface.dismiss();
      this.presenter.startAuthorization();
    }
  }
}
