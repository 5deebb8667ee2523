/*
 * On each click, dismisses the dialog and then calls onResult on the presenter's result listener
 * if one is set; with none set, the click only dismisses.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.BaseDialog;

public final class DismissAndNotifyListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;

  public DismissAndNotifyListener(DeviceAuthorizer deviceAuthorizer) {
    this.presenter = deviceAuthorizer;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    // The presenter is assigned to its BaseDialog type to reach getResultListener.
    BaseDialog baseDialog = presenter;
    dialogInterface.dismiss();
    BaseDialog.ResultListener resultListener = baseDialog.getResultListener();
    if (resultListener != null) {
      resultListener.onResult();
    }
  }
}
