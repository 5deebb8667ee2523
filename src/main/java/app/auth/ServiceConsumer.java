package app.auth;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Consumer;

/**
 * Makes the service that fetchService registered the current one, unless it already is.
 */
public final class ServiceConsumer implements Consumer<Service> {
    public final DeviceAuthorizer presenter;
    public final Service previous;

    public ServiceConsumer(DeviceAuthorizer presenter, Service previous) {
        this.presenter = presenter;
        this.previous = previous;
    }

    @Override
    public void accept(Service service) {
        if (!service.equals(previous)) {
            presenter.serviceManager.setCurrentService(service);
        }
    }
}
