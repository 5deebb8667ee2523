/*
 * Builds each content-service object with one constructor call and keeps nothing, so every call
 * returns a new instance and sharing one is left to the caller. Most objects are built over a
 * ServiceManager, which itself rests on the ServiceStore and the Android context, so that manager
 * must exist before them.
 */
package coremodules;

import android.content.Context;

import account.store.AccountManager;
import account.store.ServiceStatusCache;
import app.api.ConnectionChecker;
import app.auth.AuthorizationManager;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.RemoteConfigLoader;
import app.config2.UserSettings;
import app.db.CatalogRepository;
import app.db.NewspaperProvider;
import app.storage.ServiceStore;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.ServiceManager;
import session.TokenStore;

/**
 * Provides the objects that talk to the content service: the registered services, the catalog,
 * the remote configuration, accounts and their sign-in, and the state of the connection.
 */
public final class ApiModule {

    public ServiceManager provideServiceManager(Context context, ServiceStore serviceStore) {
        return new ServiceManager(context, serviceStore);
    }

    public AppState provideAppState(Context context, ServiceManager serviceManager, AppConfiguration appConfiguration) {
        // The ConnectionChecker is made here from the app configuration and belongs to this
        // AppState alone; no other method hands it out.
        return new AppState(context, serviceManager, new ConnectionChecker(appConfiguration));
    }

    public CatalogRepository provideCatalogRepository(Context context, ServiceManager serviceManager) {
        return new CatalogRepository(context, serviceManager);
    }

    /**
     * Takes a catalog repository rather than making one, so it can share the instance built by
     * provideCatalogRepository.
     */
    public NewspaperProvider provideNewspaperProvider(CatalogRepository catalogRepository) {
        return new NewspaperProvider(catalogRepository);
    }

    public RemoteConfigLoader provideRemoteConfigLoader(Context context, ServiceManager serviceManager) {
        return new RemoteConfigLoader(context, serviceManager);
    }

    public AccountManager provideAccountManager(Context context, ServiceManager serviceManager) {
        return new AccountManager(context, serviceManager);
    }

    public ServiceStatusCache provideServiceStatusCache(Context context, ServiceManager serviceManager) {
        return new ServiceStatusCache(context, serviceManager);
    }

    /**
     * The token store, user settings and general info come from outside this module; nothing here
     * builds them.
     */
    public AuthorizationManager provideAuthorizationManager(UserSettings userSettings, GeneralInfo generalInfo,
                                                            ServiceManager serviceManager, TokenStore tokenStore) {
        return new AuthorizationManager(userSettings, generalInfo, serviceManager, tokenStore);
    }
}
