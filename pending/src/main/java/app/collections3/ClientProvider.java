/*
 * Hands out a new CollectionsClient on each get() call, built from whatever ServiceManager the
 * wrapped provider returns at that moment.
 */
package app.collections3;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ClientProvider implements hp.d_2 {
    public final tq.a_2<ServiceManager> clientProvider;

    public ClientProvider(tq.a_2<ServiceManager> configProvider) {
        this.clientProvider = configProvider;
    }

    @Override
    public final Object get() {
        return new CollectionsClient(this.clientProvider.get());
    }
}
