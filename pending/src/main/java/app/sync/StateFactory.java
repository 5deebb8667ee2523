/*
 * Builds a new SyncState on every get() from five providers, calling each provider once per call
 * in the constructor's argument order: user settings, request manager, cache manager,
 * authorization manager, then service manager. Nothing is cached, so whatever each provider
 * returns at that moment goes into the state.
 */
package app.sync;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.auth.AuthorizationManager;
import app.config2.UserSettings;
import cache.CacheManager;
import request.RequestManager;

public final class StateFactory implements hp.d_2 {

    public final tq.a_2<UserSettings> userSettingsProvider;
    public final tq.a_2<RequestManager> requestManagerProvider;
    public final tq.a_2<CacheManager> cacheManagerProvider;
    public final tq.a_2<AuthorizationManager> authorizationManagerProvider;
    public final tq.a_2<ServiceManager> serviceManagerProvider;

    /**
     * Parameter names don't match their types; each value is stored in its typed field by
     * position, so client is the UserSettings provider.
     */
    public StateFactory(tq.a_2<UserSettings> client, tq.a_2<RequestManager> settingsProvider, tq.a_2<CacheManager> cacheProvider,
            tq.a_2<AuthorizationManager> networkProvider, tq.a_2<ServiceManager> accountProvider) {
        this.userSettingsProvider = client;
        this.requestManagerProvider = settingsProvider;
        this.cacheManagerProvider = cacheProvider;
        this.authorizationManagerProvider = networkProvider;
        this.serviceManagerProvider = accountProvider;
    }

    @Override
    public final Object get() {
        return new SyncState((UserSettings) this.userSettingsProvider.get(), (RequestManager) this.requestManagerProvider.get(),
                (CacheManager) this.cacheManagerProvider.get(), (AuthorizationManager) this.authorizationManagerProvider.get(),
                (ServiceManager) this.serviceManagerProvider.get());
    }
}
