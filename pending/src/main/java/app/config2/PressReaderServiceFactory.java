/*
 * Builds a NewspaperMenu from a Context and a ServiceManager, each taken from its own injected
 * provider.
 */
package app.config2;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import inject.Provider;

import provider.ConfigProvider;

public final class PressReaderServiceFactory implements Provider {
    public final ConfigProvider<Context> contextProvider;
    public final ConfigProvider<ServiceManager> pressReaderProvider;

    public PressReaderServiceFactory(
            ConfigProvider<Context> contextProvider,
            ConfigProvider<ServiceManager> pressReaderProvider) {
        this.contextProvider = contextProvider;
        this.pressReaderProvider = pressReaderProvider;
    }

    @Override
    public final Object get() {
        // A new menu is created per call, and both providers are read at call time rather than
        // when the factory is built.
        return new NewspaperMenu(contextProvider.get(), pressReaderProvider.get());
    }
}
