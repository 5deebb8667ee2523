/*
 * When called, registers the device at the presenter's service URL for the service named in the
 * stored ServiceInfoResult, and returns the Service that authStore gives back.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import app.api.ServiceInfoResult;

public final class ServiceLookupCallable implements Callable<Service> {
  public final DeviceAuthorizer presenter;
  public final ServiceInfoResult request;

  public ServiceLookupCallable(DeviceAuthorizer deviceAuthorizer, ServiceInfoResult serviceInfoResult) {
    this.presenter = deviceAuthorizer;
    this.request = serviceInfoResult;
  }

  @Override
  public final Service call() {
    return this.presenter.authStore.registerDevice(this.presenter.serviceUrl, this.request.serviceName);
  }
}
