package app.auth;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {
  public final DeviceAuthorizer presenter;

  public ServiceCallable(DeviceAuthorizer deviceAuthorizer) {
    this.presenter = deviceAuthorizer;
  }

  @Override
  public final Object call() {
    // The lookup runs only when call() is invoked, not at construction.
    return this.presenter.authStore.getServices();
  }
}
