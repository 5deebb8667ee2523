/*
 * Dagger provider that wraps one ResourceProvider provider and passes its current value to
 * catalog.CatalogViewModel.
 */
package app.catalog.books;

import app.ui.ResourceProvider;

public final class SessionStateProvider implements dagger.internal.Provider {
    /**
     * Despite its name, this field supplies the ResourceProvider that the view model receives.
     */
    public final javax.inject.Provider<ResourceProvider> userProvider;

    public SessionStateProvider(javax.inject.Provider<ResourceProvider> configProvider) {
        this.userProvider = configProvider;
    }

    /**
     * Each call builds a new CatalogViewModel from the ResourceProvider.
     */
    @Override
    public final Object get() {
        return new catalog.CatalogViewModel(this.userProvider.get());
    }
}
