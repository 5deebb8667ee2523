package app.catalog.books;

import app.di2.AppComponent2;
import app.publications.PublicationsViewModel;
import app.ui.ResourceProvider;

public final class SingletonProvider implements dagger.internal.Provider {

    public static final class SingletonHolder {
        public static final SingletonProvider INSTANCE = new SingletonProvider();
    }

    /**
     * Each call builds a new PublicationsViewModel, and only the provider itself is shared.
     */
    @Override
    public final Object get() {
        return new PublicationsViewModel(new ResourceProvider(AppComponent2.get().appContext));
    }
}
