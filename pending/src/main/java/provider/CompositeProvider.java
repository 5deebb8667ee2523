package provider;

import ii.GeneralInfoProvider;
import ki.RequestHelper;

public final class CompositeProvider implements hp.d_2 {

    public final tq.a_2<RequestHelper> bookProvider;
    public final tq.a_2<GeneralInfoProvider> settingsProvider;

    public CompositeProvider(tq.a_2<RequestHelper> bookProvider, tq.a_2<GeneralInfoProvider> settingsProvider) {
        this.bookProvider = bookProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Both dependencies are fetched on each call, book provider first, into a fresh holder.
     * Nothing is cached.
     */
    @Override
    public Object get() {
        RequestHelper r  = bookProvider.get();
        GeneralInfoProvider g = settingsProvider.get();
        return new RequestInfoHolder(r,g);

    }
}
