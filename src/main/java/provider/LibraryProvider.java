/*
 * Factory that returns a new PurchaseRequestHolder on each get(), wrapped around the RequestHelper
 * the provider yields at that moment.
 */
package provider;

import dagger.internal.Factory;
import javax.inject.Provider;

import ki.RequestHelper;

public final class LibraryProvider implements Factory<PurchaseRequestHolder> {

    public final Provider<RequestHelper> provider;

    public LibraryProvider(Provider<RequestHelper> provider) {this.provider = provider;}

    @Override
    public PurchaseRequestHolder get() {
        return new PurchaseRequestHolder(provider.get());

    }
}
