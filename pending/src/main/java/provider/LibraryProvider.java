package provider;

import ki.RequestHelper;

public final class LibraryProvider implements hp.d_2 {

    public final tq.a_2<RequestHelper> provider;

    public LibraryProvider(tq.a_2<RequestHelper> provider) {this.provider = provider;}

    /**
     * Builds a new holder on every call. Nothing is cached.
     */
    @Override
    public Object get() {
        RequestHelper r = provider.get();
        return new PurchaseRequestHolder(r);

    }
}
