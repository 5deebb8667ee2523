/*
 * Click handler that acts once per MutableRef flag: the first click sets the flag, dismisses the
 * dialog and reports the presenter's context to Analytics with a null second argument.
 */
package app.auth;

import android.content.DialogInterface;

import app.tracking.Analytics;
import app.ui.BaseDialog;
import app.ui.MutableRef;

public final class DismissAndStartListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final MutableRef state;

  public DismissAndStartListener(DeviceAuthorizer deviceAuthorizer, MutableRef mutableRef) {
    this.presenter = deviceAuthorizer;
    this.state = mutableRef;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    BaseDialog baseDialog = this.presenter;
    // The ref must already hold a Boolean, because a null value would throw here; after the first
    // click it reads true and nothing runs.
    if (!((Boolean) this.state.value).booleanValue()) {
      this.state.value = Boolean.valueOf(true);
      dialogInterface.dismiss();
      Analytics.INSTANCE.track(baseDialog.context, null);
    }
  }
}
