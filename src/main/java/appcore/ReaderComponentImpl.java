/*
 * Holds the page reader's modules as public fields and gives the core component to ReaderComponent
 * callers. The constructor stores each module as passed, so a null module stays null, while a null
 * core component throws a NullPointerException at once.
 */
package appcore;

import java.util.Objects;

import app.di6.CoreComponentImpl;
import modules.StorageModule;

/**
 * ReaderComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class ReaderComponentImpl implements ReaderComponent {
    public final StorageModule storageModule;
    public final ReaderModule readerModule;
    public final SchedulersModule schedulersModule;
    public final PagesModule pagesModule;
    public final LayoutModule layoutModule;
    public final CoreComponentImpl coreComponent;

    public ReaderComponentImpl(StorageModule storageModule, ReaderModule readerModule, SchedulersModule schedulersModule, PagesModule pagesModule, LayoutModule layoutModule, CoreComponentImpl coreComponent) {
        this.storageModule = storageModule;
        this.readerModule = readerModule;
        this.schedulersModule = schedulersModule;
        this.pagesModule = pagesModule;
        this.layoutModule = layoutModule;
        // Failing here means getCoreComponent never returns null.
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
