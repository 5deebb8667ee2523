package yn;

import app.config2.AppConfiguration;
import app.config2.GeneralInfo;

/** Makes a new SyncViewModel on each get() from the installation's identity and the configuration. */
public final class SyncModule implements dagger.internal.Provider {
    public final javax.inject.Provider<?> generalInfo;
    public final javax.inject.Provider<?> configuration;

    public SyncModule(javax.inject.Provider<?> generalInfo, javax.inject.Provider<?> configuration) {
        this.generalInfo = generalInfo;
        this.configuration = configuration;
    }

    @Override
    public Object get() {
        return new SyncViewModel((GeneralInfo) generalInfo.get(), (AppConfiguration) configuration.get());
    }
}
