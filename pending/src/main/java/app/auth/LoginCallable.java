package app.auth;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

public final class LoginCallable implements Callable {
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
  public final Object call() throws InvalidResponseException {
    // A given service is removed, with false as the second argument, before signing in. A null
    // service skips the removal.
    if (this.service != null) {
      this.presenter.authStore.removeService(this.service, false);
    }
    // The region comes from the presenter's apiClient, not from this callable. call() can throw
    // InvalidResponseException.
    return this.presenter.authStore.signIn(this.presenter.serviceUrl, this.presenter.apiClient.region, this.username, this.password);
  }
}
