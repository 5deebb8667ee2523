package app.di6;

import appcore.ContextModule;
import appcore.ExtensionsModule;
import appcore.SchedulersModule;
import coremodules.ApiModule;
import modules.AppModule;
import modules.NetworkModule;
import modules.StorageModule;

/**
 * Collects the modules the core component is built from. contextModule and extensionsModule are
 * required; AppInitializer supplies the others where they are unset.
 */
public final class CoreComponentBuilder {
    public ContextModule contextModule;
    public SchedulersModule schedulersModule;
    public AppModule appModule;
    public AppModule secondaryAppModule;
    public ExtensionsModule extensionsModule;
    public ApiModule apiModule;
    public NetworkModule networkModule;
    public StorageModule storageModule;
}
