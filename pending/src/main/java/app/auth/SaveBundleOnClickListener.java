/*
 * On each click, asks the presenter's networkMonitor to open a screen for the activity found from
 * the presenter's context, passing the stored bundle and true.
 */
package app.auth;

import android.content.DialogInterface;
import android.os.Bundle;

import app.navigation.ActivityProvider;

public final class SaveBundleOnClickListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final Bundle bundle;

  public SaveBundleOnClickListener(DeviceAuthorizer deviceAuthorizer, Bundle bundle2) {
    this.presenter = deviceAuthorizer;
    this.bundle = bundle2;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.presenter.networkMonitor.openScreen(ActivityProvider.getActivity(this.presenter.context), this.bundle, true);
    // The dialog is dismissed only after openScreen has been called.
    dialogInterface.dismiss();
  }
}
