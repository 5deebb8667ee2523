package app.request;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.Service;

import java.util.Objects;

/**
 * Where an XML request goes and whom it speaks for: the API root of a service and the name and
 * activation number that identify the device to it. A snapshot, so requests built from it can
 * serve as cache keys.
 */
public final class Endpoint {

    public final String serviceName;
    public final String url;
    public final String activationNumber;
    /** The service the endpoint was taken from; null for an endpoint built from a URL. */
    public final transient Service service;

    public Endpoint(Service service) {
        this.service = service;
        this.serviceName = service != null ? service.name : null;
        this.url = service != null ? service.url : null;
        this.activationNumber = service != null ? service.activationNumber : null;
    }

    public Endpoint(String serviceName, String url, String activationNumber) {
        this.service = null;
        this.serviceName = serviceName;
        this.url = url;
        this.activationNumber = activationNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Endpoint)) {
            return false;
        }
        Endpoint other = (Endpoint) o;
        return Objects.equals(serviceName, other.serviceName) && Objects.equals(url, other.url)
                && Objects.equals(activationNumber, other.activationNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceName, url, activationNumber);
    }

    @NonNull
    @Override
    public String toString() {
        return "Endpoint{" + serviceName + " @ " + url + "}";
    }
}
