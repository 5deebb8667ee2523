/*
 * Raw-typed factory whose kind picks the product. Kind 0 wraps the provider's RequestHelper in a
 * new PurchaseSubmitter; any other value wraps its Context in a new ContextSource. The provider
 * must yield the matching type, or the cast throws ClassCastException.
 */
package provider;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import kh.ContextSource;
import ki.RequestHelper;

public final class ProviderFactory implements Factory<Object> {

    public final Provider provider;
    public final int kind;

    public ProviderFactory(Provider provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public Object get() {
        if (kind != 0) {
            return new ContextSource((Context) provider.get());

        } else {
            return new PurchaseSubmitter((RequestHelper) provider.get());
        }
    }
}
