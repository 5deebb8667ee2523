package browse;

import app.di6.CoreComponentImpl;
import modules.AppModule;
import modules.ContentModule;
import modules.DataModule;

/**
 * Collects what BrowseComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class BrowseComponentBuilder {
    public CoreComponentImpl coreComponent;
    public ContentModule contentModule;
    public DataModule dataModule;
}
