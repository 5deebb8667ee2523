/*
 * Builds an AppConfigRepository on demand from three injected providers, which supply a Context,
 * an AppConfiguration and a NewspaperMenu.
 */
package app.config2;

import android.content.Context;

import inject.Provider;

import provider.ConfigProvider;

public final class CatalogComponentFactory implements Provider {
    public final ConfigProvider<Context> contextProvider;
    public final ConfigProvider<AppConfiguration> repositoryProvider;
    public final ConfigProvider<NewspaperMenu> serviceProvider;

    public CatalogComponentFactory(
            ConfigProvider<Context> contextProvider,
            ConfigProvider<AppConfiguration> repositoryProvider,
            ConfigProvider<NewspaperMenu> serviceProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public final Object get() {
        // Each call creates a fresh repository and reads every provider at that moment; the
        // constructor only stores the providers and resolves nothing.
        return new AppConfigRepository(
                contextProvider.get(), repositoryProvider.get(), serviceProvider.get());
    }
}
