package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.ConnectionChecker;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Whether the app can reach its services: the device's connectivity, each service's offline
 * mode, and the outcome of the last ping of each service. Listeners get the current
 * reachability at once and every change after it. It also remembers which services were in use
 * (getCachedServices / saveServices), so start-up can try them before the full list is loaded.
 */
public class AppState {

    private static final String PREFERENCES = "app_state";
    private static final String KEY_CACHED_SERVICES = "cached_services";
    private static final String KEY_CACHED_CURRENT = "cached_current_service";
    /** A ping result is trusted this long. */
    private static final long REACHABILITY_TTL_MS = 60_000;

    private final Context context;
    private final ServiceManager serviceManager;
    private final ConnectionChecker connectionChecker;
    private final SharedPreferences preferences;
    private final BehaviorSubject<Boolean> reachability = BehaviorSubject.create();
    private final Map<String, long[]> pings = new ConcurrentHashMap<>();

    public AppState(Context context, ServiceManager serviceManager, ConnectionChecker connectionChecker) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serviceManager = serviceManager;
        this.connectionChecker = connectionChecker;
        this.preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        reachability.onNext(!isOffline());
    }

    /** The current service answered its last ping (or has not been pinged yet). */
    public boolean isServiceReachable() {
        Boolean reachable = reachability.getValue();
        return reachable == null || reachable;
    }

    /** No network, or the current service is switched to offline mode. */
    public boolean isOffline() {
        if (!isNetworkConnected()) {
            return true;
        }
        Service current = serviceManager.getCurrentService();
        return current != null && current.isOfflineMode();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Online features are off: offline, or the current service is restricted. */
    public boolean isRestricted() {
        if (isOffline()) {
            return true;
        }
        Service current = serviceManager.getCurrentService();
        return current != null && current.isRestricted();
    }

    /**
     * Whether requests to the service can succeed. Pings the service when the last answer is
     * older than a minute; call it off the main thread.
     */
    public boolean isReachable(Service service) {
        if (service == null || !isNetworkConnected() || service.isOfflineMode()) {
            return false;
        }
        long[] last = pings.get(service.name);
        long now = System.currentTimeMillis();
        if (last != null && now - last[0] < REACHABILITY_TTL_MS) {
            return last[1] == 1;
        }
        boolean reachable = connectionChecker == null || connectionChecker.isReachable(service, NetworkClientTimeouts.PING_MS);
        pings.put(service.name, new long[]{now, reachable ? 1 : 0});
        return reachable;
    }

    /** The services that answered their last ping. */
    public List<Service> getAvailableServices() {
        List<Service> result = new ArrayList<>();
        for (Service service : serviceManager.getServices()) {
            long[] last = pings.get(service.name);
            if (last == null || last[1] == 1) {
                result.add(service);
            }
        }
        return result;
    }

    /** Forgets ping results and tells listeners the current reachability. */
    public void refresh() {
        pings.clear();
        reachability.onNext(!isOffline());
    }

    /** Called when the app comes to the foreground. */
    public void onAppResumed() {
        refresh();
    }

    /** Reachability (true = online) now and on every refresh. */
    public Disposable observeReachability(Consumer<Boolean> listener) {
        return reachability.distinctUntilChanged().subscribe(listener);
    }

    public io.reactivex.Observable<Boolean> getReachabilityChanges() {
        return reachability.distinctUntilChanged();
    }

    /** Remembers the services in use and the current one. */
    public void saveServices(List<Service> services, Service current) {
        StringBuilder names = new StringBuilder();
        for (Service service : services) {
            if (service != null && service.name != null) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(service.name);
            }
        }
        preferences.edit()
                .putString(KEY_CACHED_SERVICES, names.toString())
                .putString(KEY_CACHED_CURRENT, current == null ? null : current.name)
                .apply();
    }

    /**
     * The remembered services that are still registered, the current one first when
     * currentFirst is set.
     */
    public List<Service> getCachedServices(boolean currentFirst) {
        List<Service> result = new ArrayList<>();
        String names = preferences.getString(KEY_CACHED_SERVICES, "");
        if (names != null && !names.isEmpty()) {
            for (String name : Arrays.asList(names.split("\n"))) {
                Service service = serviceManager.getService(name);
                if (service != null) {
                    result.add(service);
                }
            }
        }
        if (currentFirst) {
            Service current = serviceManager.getService(preferences.getString(KEY_CACHED_CURRENT, null));
            if (current != null && result.remove(current)) {
                result.add(0, current);
            }
        }
        return result;
    }

    static final class NetworkClientTimeouts {
        static final int PING_MS = 5_000;
    }
}
