/*
 * When called, signs in with a username and password and returns the Service that the presenter's
 * authStore produces, first deauthorizing the given service if there is one.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

public final class LoginCallable implements Callable<Service> {
  public final DeviceAuthorizer presenter;
  public final Service service;
  public final String username;
  public final String password;

  public LoginCallable(DeviceAuthorizer deviceAuthorizer, Service service2, String username, String password) {
    this.presenter = deviceAuthorizer;
    this.service = service2;
    this.username = username;
    this.password = password;
  }

  @Override
  public final Service call() throws InvalidResponseException {
    // With a null service, sign-in runs without deauthorizing anything first; otherwise
    // deauthorization finishes before signIn starts.
    if (this.service != null) {
      this.presenter.authStore.deauthorize(this.service, false);
    }
    // The client name is the device id from the presenter's general info, not from this
    // callable. call() can throw InvalidResponseException.
    return this.presenter.authStore.signIn(this.presenter.serviceUrl, this.presenter.generalInfo.deviceId, this.username, this.password);
  }
}
