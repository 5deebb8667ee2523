package appcore;

import app.di6.CoreComponentImpl;
import modules.StorageModule;

/**
 * Collects what ReaderComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class ReaderComponentBuilder {
    public CoreComponentImpl coreComponent;
    public StorageModule storageModule;
    public SchedulersModule schedulersModule;
    public PagesModule pagesModule;
    public LayoutModule layoutModule;
}
