/*
 * Supplies NotificationPermissionChecker objects to the dependency graph. The three providers are
 * kept from construction, and get() takes one value from each and casts it to the type the
 * checker's constructor expects.
 */
package app.di2;

import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.permissions.PermissionHelper;
import app.permissions.notifications.NotificationPermissionChecker;

/**
 * Each get() builds a NotificationPermissionChecker from the user's settings, the permission
 * helper and the configuration.
 */
public final class ReaderProvider implements dagger.internal.Provider<NotificationPermissionChecker> {
    /**
     * These are typed Provider<?>, so only the casts in get() check the types; a provider of the
     * wrong type fails there with a ClassCastException, not in the constructor.
     */
    public final javax.inject.Provider<?> settingsProvider;
    public final javax.inject.Provider<?> permissionProvider;
    public final javax.inject.Provider<?> configurationProvider;

    public ReaderProvider(javax.inject.Provider<?> settingsProvider, javax.inject.Provider<?> permissionProvider,
                          javax.inject.Provider<?> configurationProvider) {
        this.settingsProvider = settingsProvider;
        this.permissionProvider = permissionProvider;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public NotificationPermissionChecker get() {
        // No caching: each call makes a new checker and asks each provider once, in argument
        // order.
        return new NotificationPermissionChecker((UserSettings) settingsProvider.get(),
                (PermissionHelper) permissionProvider.get(), (AppConfiguration) configurationProvider.get());
    }
}
