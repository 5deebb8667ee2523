package appcore;

import java.util.Objects;

import app.di6.CoreComponentImpl;
import modules.ContentModule;
import modules.DataModule;

/**
 * ArticlesComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class ArticlesComponentImpl implements ArticlesComponent {
    public final DataModule dataModule;
    public final ContentModule contentModule;
    public final CoreComponentImpl coreComponent;

    public ArticlesComponentImpl(DataModule dataModule, ContentModule contentModule, CoreComponentImpl coreComponent) {
        this.dataModule = dataModule;
        this.contentModule = contentModule;
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
