package provider;

import android.content.Context;

import kh.ContextSource;
import ki.RequestHelper;

/**
 * Kind 0 needs a provider yielding RequestHelper. Any other kind needs a Context, and a wrong
 * pairing throws ClassCastException.
 */
public final class ProviderFactory implements hp.d_2 {

    public final tq.a_2 provider;
    public final int kind;

    public ProviderFactory(tq.a_2 provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public Object get() {
        if (kind != 0) {
            Context c = (Context) provider.get();
            return new ContextSource(c);

        } else {
            RequestHelper r = (RequestHelper) provider.get();
            return new PurchaseSubmitter(r);
        }
    }
}
