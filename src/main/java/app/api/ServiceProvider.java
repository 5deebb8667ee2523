/*
 * Dagger factory that builds a new ConnectionChecker on every get, from the AppConfiguration its
 * provider returns at that moment; nothing is cached here.
 */
package app.api;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.config2.AppConfiguration;

public final class ServiceProvider implements Factory<ConnectionChecker> {
    public final Provider<AppConfiguration> provider;

    public ServiceProvider(Provider<AppConfiguration> configProvider) {
        this.provider = configProvider;
    }

    @Override
    public final ConnectionChecker get() {
        return new ConnectionChecker(this.provider.get());
    }
}
