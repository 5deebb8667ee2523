package appcore;

import app.di6.CoreComponentImpl;
import modules.ServicesModule;

/**
 * Collects what ServicesComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class ServicesComponentBuilder {
    public CoreComponentImpl coreComponent;
    public ServicesModule servicesModule;
}
