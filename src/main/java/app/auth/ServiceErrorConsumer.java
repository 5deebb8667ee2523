/*
 * Error consumer tied to one Service: whatever the throwable, it calls submitIfNoServices on the
 * DeviceAuthorizer with that service's url and name, the same follow-up that ResponseHandler kind
 * 0 makes with the authorizer's own URL.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

import java.util.Objects;

import io.reactivex.functions.Consumer;

public final class ServiceErrorConsumer implements Consumer {
    public final DeviceAuthorizer manager;
    public final Service service;

    public ServiceErrorConsumer(DeviceAuthorizer deviceAuthorizer, Service service) {
        this.manager = deviceAuthorizer;
        this.service = service;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        DeviceAuthorizer deviceAuthorizer = this.manager;
        Service service = this.service;
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(deviceAuthorizer);
        deviceAuthorizer.submitIfNoServices(service.url, service.getName());
    }
}
