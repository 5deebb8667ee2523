/*
 * Dagger factory that builds a new RequestInfoHolder on every get() from a RequestHelper and a
 * GeneralInfoProvider, each fetched from its own provider at call time.
 */
package provider;

import dagger.internal.Factory;
import javax.inject.Provider;

import ii.GeneralInfoProvider;
import ki.RequestHelper;

public final class CompositeProvider implements Factory<RequestInfoHolder> {

    public final Provider<RequestHelper> bookProvider;
    public final Provider<GeneralInfoProvider> settingsProvider;

    public CompositeProvider(Provider<RequestHelper> bookProvider, Provider<GeneralInfoProvider> settingsProvider) {
        this.bookProvider = bookProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public RequestInfoHolder get() {
        // Both providers are queried on every call, in this order, so any caching is left to them.
        RequestHelper r  = bookProvider.get();
        GeneralInfoProvider g = settingsProvider.get();
        return new RequestInfoHolder(r,g);

    }
}
