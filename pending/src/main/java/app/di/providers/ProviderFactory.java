package app.di.providers;

import app.db.NewspaperGroupTable;
import app.ui.DatabaseHelper;
import app.ui.ResourceProvider;
import hp.d_2;
import tq.a_2;

/**
 * Builds a new instance on every get(). Kind 0 yields a SubscriptionViewModel, and any other kind
 * a NewspaperGroupTable. delegate must supply the matching dependency type.
 */
public final class ProviderFactory implements d_2 {
    public final int kind;
    public final a_2 delegate;

    @Override
    public Object get() {
        switch(kind) {
            case 0: {
                ResourceProvider resourceProvider = (ResourceProvider) delegate.get();
                SubscriptionViewModel viewModel = new SubscriptionViewModel(resourceProvider);
                return viewModel;
            }
            default: {
                DatabaseHelper databaseHelper = (DatabaseHelper) delegate.get();
                NewspaperGroupTable table = new NewspaperGroupTable(databaseHelper);
                return table;
            }
        }
    }

    public ProviderFactory(a_2 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
