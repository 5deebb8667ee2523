/*
 * Builds one of two objects from a delegate provider, chosen by the kind fixed at construction.
 */
package app.di.providers;

import app.db.NewspaperGroupTable;
import app.ui.DatabaseHelper;
import app.ui.ResourceProvider;

public final class ProviderFactory implements dagger.internal.Provider<Object> {
    public final int kind;
    public final javax.inject.Provider<?> delegate;

    @Override
    public Object get() {
        // Kind 0 yields a SubscriptionViewModel from a ResourceProvider; any other kind, negatives
        // included, yields a NewspaperGroupTable from a DatabaseHelper. The delegate must supply
        // the matching type, and each call creates a new object.
        switch(kind) {
            case 0: {
                ResourceProvider resourceProvider = (ResourceProvider) delegate.get();
                return new SubscriptionViewModel(resourceProvider);
            }
            default: {
                DatabaseHelper databaseHelper = (DatabaseHelper) delegate.get();
                return new NewspaperGroupTable(databaseHelper);
            }
        }
    }

    public ProviderFactory(javax.inject.Provider<?> delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
