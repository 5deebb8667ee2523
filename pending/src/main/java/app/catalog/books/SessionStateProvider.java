package app.catalog.books;

import app.ui.ResourceProvider;

public final class SessionStateProvider implements hp.d_2 {
    public final tq.a_2<ResourceProvider> userProvider;

    public SessionStateProvider(tq.a_2<ResourceProvider> configProvider) {
        this.userProvider = configProvider;
    }

    /**
     * Each call builds a new SessionState from the ResourceProvider.
     */
    @Override
    public final Object get() {
        return new SessionState(this.userProvider.get());
    }
}
