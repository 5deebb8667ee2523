/*
 * On each click, cancels the dialog and then retries sign-in on the presenter with the username,
 * password and token it was built with.
 */
package app.auth;

import android.content.DialogInterface;

public final class RetryLoginListener implements DialogInterface.OnClickListener {
  public final DeviceAuthorizer presenter;
  public final String username;
  public final String password;
  public final String token;

  public RetryLoginListener(DeviceAuthorizer deviceAuthorizer, String username, String password, String token) {
    this.presenter = deviceAuthorizer;
    this.username = username;
    this.password = password;
    this.token = token;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    DeviceAuthorizer presenter = this.presenter;
    // There is no once-only flag here, so each click cancels and starts a new sign-in.
    dialogInterface.cancel();
    presenter.signInWithCredentials(username, password, token);
  }
}
