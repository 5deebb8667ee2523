package app.auth;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Consumer;

/**
 * Reports the service fetchService registered: it becomes the selected service and, once
 * authorized with the key, the result of the authorization.
 */
public final class CredentialsConsumer implements Consumer<Service> {
    public final DeviceAuthorizer presenter;
    public final String serviceName;
    public final String key;

    public CredentialsConsumer(DeviceAuthorizer presenter, String serviceName, String key) {
        this.presenter = presenter;
        this.serviceName = serviceName;
        this.key = key;
    }

    @Override
    public void accept(Service service) {
        presenter.selectedService = service;
        presenter.hideLoading();
        if (service.isAuthorized()) {
            presenter.notifyResult(true, service);
        }
    }
}
