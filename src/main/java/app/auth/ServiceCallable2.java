package app.auth;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

/**
 * Registers the device under serviceName with an authorization key got from an outside sign-in.
 * A different service that was active before is removed first, as LoginCallable does.
 */
public final class ServiceCallable2 implements Callable<Service> {
    public final DeviceAuthorizer presenter;
    public final Service previous;
    public final String serviceName;
    public final String key;

    public ServiceCallable2(DeviceAuthorizer presenter, Service previous, String serviceName, String key) {
        this.presenter = presenter;
        this.previous = previous;
        this.serviceName = serviceName;
        this.key = key;
    }

    @Override
    public Service call() {
        if (previous != null && !previous.getName().equalsIgnoreCase(serviceName)) {
            presenter.authStore.deauthorize(previous, false);
        }
        return presenter.authStore.registerDevice(key, serviceName);
    }
}
