/*
 * Builds a new GeneralInfo from the injected Context provider on each get call; the constructor
 * only stores the provider.
 */
package app.config2;

import android.content.Context;

import inject.Provider;

import provider.ConfigProvider;

public final class ContextServiceFactory implements Provider {
    public final ConfigProvider<Context> contextProvider;

    public ContextServiceFactory(ConfigProvider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        return new GeneralInfo(contextProvider.get());
    }
}
