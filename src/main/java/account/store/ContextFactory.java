/*
 * Builds a new AccountManager on each get call from the Context and the ServiceManager that its
 * two providers supply, fetched in that order.
 */
package account.store;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ContextFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<ServiceManager> settingsProvider;

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        ServiceManager serviceManager = this.settingsProvider.get();
        return new AccountManager(context, serviceManager);
    }

    /**
     * The first provider must supply the Context and the second the ServiceManager, and both are
     * kept as given.
     */
    public ContextFactory(javax.inject.Provider<Context> configProvider, javax.inject.Provider<ServiceManager> configProvider2) {
        this.contextProvider = configProvider;
        this.settingsProvider = configProvider2;
    }
}
