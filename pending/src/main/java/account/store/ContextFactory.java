package account.store;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ContextFactory implements hp.d_2 {
    public final tq.a_2<Context> contextProvider;
    public final tq.a_2<ServiceManager> settingsProvider;

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        ServiceManager serviceManager = this.settingsProvider.get();
        return new AccountManager(context, serviceManager);
    }

    public ContextFactory(tq.a_2<Context> configProvider, tq.a_2<ServiceManager> configProvider2) {
        this.contextProvider = configProvider;
        this.settingsProvider = configProvider2;
    }
}
