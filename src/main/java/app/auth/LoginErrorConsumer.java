/*
 * RxJava error handler for sign-in that passes the Throwable to the presenter's handleSignInError,
 * together with a retry action that calls activateDevice with the stored credentials, service name
 * and region.
 */
package app.auth;

import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;

import io.reactivex.functions.Consumer;

public final class LoginErrorConsumer implements Consumer {
  public final DeviceAuthorizer presenter;
  public final String username;
  public final String password;
  public final String serviceName;
  public final String region;

  public LoginErrorConsumer(DeviceAuthorizer deviceAuthorizer, String username, String password, String serviceName, String region) {
    this.presenter = deviceAuthorizer;
    this.username = username;
    this.password = password;
    this.serviceName = serviceName;
    this.region = region;
  }

  @Override
  public final void accept(Object obj) {
    DeviceAuthorizer presenter = this.presenter;
    String username = this.username;
    String password = this.password;
    String serviceName = this.serviceName;
    String region = this.region;
    Throwable error = (Throwable) obj;
    // A DeviceLimitException also gets the username added to its extras bundle, so code handling
    // that error can read it.
    if (error instanceof DeviceLimitException) {
      ((DeviceLimitException) error).extras.putString("username", username);
    }
    // The lambda captures the local copies, so a retry uses the values given at construction.
    presenter.handleSignInError(error, () -> presenter.activateDevice(username, password, serviceName, region));
  }
}
