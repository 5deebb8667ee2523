package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.catalog.CountryListener;
import com.evsanor.pressreader.android.core.net.AuthService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.catalog2.CatalogRegistry;
import app.storage.ServiceStore;
import events.EventBus;

/**
 * The registered services of the app, by name, and which of them is current. Services are read
 * from the "services" table when the manager is made; registration adds them (serviceMap.put and
 * onServicesChanged), sign-out removes them. Which service is current is kept in the preferences.
 */
public class ServiceManager {

    /** Posted after the set of services changed. */
    public static final class ServicesChangedEvent {
        public final List<Service> services;

        public ServicesChangedEvent(List<Service> services) {
            this.services = services;
        }
    }

    /** Posted when a service was removed; stopServices asks its background work to stop. */
    public static final class ServiceRemovedEvent {
        public final Service service;
        public final boolean stopServices;

        public ServiceRemovedEvent(Service service, boolean stopServices) {
            this.service = service;
            this.stopServices = stopServices;
        }
    }

    private static final String PREFERENCES = "service_manager";
    private static final String KEY_CURRENT = "current_service";

    private final ServiceStore storage;
    private final SharedPreferences preferences;
    /** Services by name, in registration order; lock on the map to iterate it. */
    private final Map<String, Service> serviceMap = Collections.synchronizedMap(new LinkedHashMap<>());

    /** What started the running authorization; handed on with ServiceAuthorizedEvent. */
    public Object authorizationContext;

    public ServiceManager(Context context, ServiceStore storage) {
        this.storage = storage;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        for (Service service : storage.loadAll()) {
            if (!TextUtils.isEmpty(service.name)) {
                serviceMap.put(service.name, service);
            }
        }
    }

    public ServiceStore getStorage() {
        return storage;
    }

    /** The live map of services by name; call onServicesChanged after changing it. */
    public Map<String, Service> getServiceMap() {
        return serviceMap;
    }

    /** A snapshot of all services, in registration order. */
    public List<Service> getServices() {
        synchronized (serviceMap) {
            return new ArrayList<>(serviceMap.values());
        }
    }

    public int getServicesCount() {
        return serviceMap.size();
    }

    /** The service with this name (case is ignored), or null. */
    public Service getService(String name) {
        if (name == null) {
            return null;
        }
        Service service = serviceMap.get(name);
        if (service != null) {
            return service;
        }
        synchronized (serviceMap) {
            for (Service s : serviceMap.values()) {
                if (name.equalsIgnoreCase(s.name)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The service of the id; null for a null id or one no service has. */
    public Service findService(Long id) {
        return id == null ? null : getService(id.longValue());
    }

    /** The service with this database id, or null. */
    public Service getService(long id) {
        synchronized (serviceMap) {
            for (Service s : serviceMap.values()) {
                if (s.id == id) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The service the user works with: the one chosen last, else the primary service, else the
     * first one; null when no service is registered.
     */
    /** The service the user works with now, as getCurrentService. */
    public Service getActiveService() {
        return getCurrentService();
    }

    public Service getCurrentService() {
        Service chosen = getService(preferences.getString(KEY_CURRENT, null));
        return chosen != null ? chosen : getDefaultService();
    }

    public void setCurrentService(Service service) {
        preferences.edit().putString(KEY_CURRENT, service == null ? null : service.name).apply();
    }

    /** The primary service, else the first one. */
    public Service getDefaultService() {
        synchronized (serviceMap) {
            for (Service s : serviceMap.values()) {
                if (s.isPrimaryService) {
                    return s;
                }
            }
            return serviceMap.isEmpty() ? null : serviceMap.values().iterator().next();
        }
    }

    public List<Service> getAuthorizedServices() {
        List<Service> result = new ArrayList<>();
        for (Service s : getServices()) {
            if (s.isAuthorized()) {
                result.add(s);
            }
        }
        return result;
    }

    /** Services the user added beside the app's primary service. */
    public List<Service> getCustomServices() {
        List<Service> result = new ArrayList<>();
        for (Service s : getServices()) {
            if (!s.isPrimaryService) {
                result.add(s);
            }
        }
        return result;
    }

    /** A service is used for content when it is still registered, enabled and not blocked. */
    public boolean isServiceEnabled(Service service) {
        return service != null && getService(service.name) != null && service.isEnabled() && !service.isBlocked();
    }

    /** True when the given services are exactly the registered ones. */
    public boolean isSameServices(Collection<Service> services) {
        if (services == null) {
            return serviceMap.isEmpty();
        }
        Set<String> names = new HashSet<>();
        for (Service s : services) {
            if (s != null && s.name != null) {
                names.add(s.name.toLowerCase(Locale.US));
            }
        }
        Set<String> current = new HashSet<>();
        for (Service s : getServices()) {
            current.add(s.name.toLowerCase(Locale.US));
        }
        return names.equals(current);
    }

    /** Adds (or replaces) a service, stores it and tells listeners. */
    public void addService(Service service) {
        serviceMap.put(service.name, service);
        storage.update(service);
        onServicesChanged();
    }

    /** Removes a service from memory and from the database, and drops its token. */
    public void removeService(String name, boolean stopServices) {
        Service service = getService(name);
        if (service == null) {
            return;
        }
        serviceMap.remove(service.name);
        storage.delete(service);
        AuthService.invalidate(service);
        if (service.name.equals(preferences.getString(KEY_CURRENT, null))) {
            setCurrentService(null);
        }
        EventBus.post(new ServiceRemovedEvent(service, stopServices));
        onServicesChanged();
    }

    public void onServicesChanged() {
        EventBus.post(new ServicesChangedEvent(getServices()));
    }

    /**
     * The catalog entry of a title: from the given service's catalog, or with a null service from
     * the first catalog that has it.
     */
    public CatalogItem getCatalogItem(Service service, String cid) {
        if (cid == null) {
            return null;
        }
        List<Service> services = service != null ? Collections.singletonList(service) : getServices();
        for (Service s : services) {
            CountryListener catalog = CatalogRegistry.getCatalog(s);
            if (catalog != null) {
                CatalogItem item = catalog.findItem(cid);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }
}
