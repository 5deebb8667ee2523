/*
 * Dismisses the dialog on the first click only, setting the MutableRef flag so later clicks do
 * nothing. The ref must hold a Boolean before that first click.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.MutableRef;

public final class DismissOnceListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final MutableRef state;

  public DismissOnceListener(DeviceAuthorizer deviceAuthorizer, MutableRef mutableRef) {
    this.presenter = deviceAuthorizer;
    this.state = mutableRef;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    if (!((Boolean) this.state.value).booleanValue()) {
      this.state.value = Boolean.valueOf(true);
      dialogInterface.dismiss();
    }
  }
}
