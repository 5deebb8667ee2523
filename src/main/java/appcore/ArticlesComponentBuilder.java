package appcore;

import app.di6.CoreComponentImpl;
import modules.ContentModule;
import modules.DataModule;

/**
 * Collects what ArticlesComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class ArticlesComponentBuilder {
    public CoreComponentImpl coreComponent;
    public DataModule dataModule;
    public ContentModule contentModule;
}
