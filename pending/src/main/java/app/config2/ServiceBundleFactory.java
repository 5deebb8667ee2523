/*
 * Builds UserSettings objects from three injected providers that supply a Context, an
 * AppConfiguration and a GeneralInfo.
 */
package app.config2;

import android.content.Context;

import inject.Provider;

import provider.ConfigProvider;

public final class ServiceBundleFactory implements Provider {
    public final ConfigProvider<Context> contextProvider;
    public final ConfigProvider<AppConfiguration> repositoryProvider;
    public final ConfigProvider<GeneralInfo> databaseProvider;

    public ServiceBundleFactory(
            ConfigProvider<Context> contextProvider,
            ConfigProvider<AppConfiguration> repositoryProvider,
            ConfigProvider<GeneralInfo> databaseProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public final Object get() {
        // Every call returns a new instance, reading all three providers at that moment and
        // passing them in the constructor's order: context, configuration, then general info.
        return new UserSettings(
                contextProvider.get(), repositoryProvider.get(), databaseProvider.get());
    }
}
