package browse;

import java.util.Objects;

import app.di6.CoreComponentImpl;
import modules.AppModule;
import modules.ContentModule;
import modules.DataModule;

/**
 * BrowseComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class BrowseComponentImpl implements BrowseComponent {
    public final AppModule appModule;
    public final ContentModule contentModule;
    public final DataModule dataModule;
    public final CoreComponentImpl coreComponent;

    public BrowseComponentImpl(AppModule appModule, ContentModule contentModule, DataModule dataModule, CoreComponentImpl coreComponent) {
        this.appModule = appModule;
        this.contentModule = contentModule;
        this.dataModule = dataModule;
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
