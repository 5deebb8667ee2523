package app.api;

import app.config2.AppConfiguration;

public final class ServiceProvider implements hp.d_2 {
    public final tq.a_2<AppConfiguration> provider;

    public ServiceProvider(tq.a_2<AppConfiguration> configProvider) {
        this.provider = configProvider;
    }

    /**
     * Builds a new ConnectionChecker from the current configuration on every call, with no
     * caching.
     */
    @Override // hp.d_2
    public final Object get() {
        return new ConnectionChecker((AppConfiguration) this.provider.get());
    }
}
