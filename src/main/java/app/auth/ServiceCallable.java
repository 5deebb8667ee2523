package app.auth;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable<Service> {
  public final DeviceAuthorizer presenter;

  public ServiceCallable(DeviceAuthorizer deviceAuthorizer) {
    this.presenter = deviceAuthorizer;
  }

  @Override
  public final Service call() {
    // The registration runs only when call() is invoked, not at construction.
    return this.presenter.authStore.registerDefaultDevice();
  }
}
