package app.di6;

import account.store.BookCatalogRepository;

public final class StubProvider implements dagger.internal.Provider {
    public final ComponentRef componentRef;

    public StubProvider(ComponentRef componentRef) {
        this.componentRef = componentRef;
    }

    /**
     * Builds a new BookCatalogRepository on every call.
     */
    @Override
    public final Object get() {
        return new BookCatalogRepository();
    }
}
