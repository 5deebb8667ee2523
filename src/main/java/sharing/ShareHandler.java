/*
 * Supplies a new ShareViewModel on each get() by fetching the account manager, service manager,
 * general info and analytics tracker from their providers and passing them to the constructor in
 * that order.
 */
package sharing;

import account.store.AccountManager;
import app.analytics.AnalyticsTracker;
import app.config2.GeneralInfo;
import com.evsanor.pressreader.android.core.ServiceManager;
import share.ShareViewModel;

/**
 * Each get() builds a ShareViewModel from its four providers.
 */
public final class ShareHandler implements dagger.internal.Provider<ShareViewModel> {
    public final javax.inject.Provider<?> accountProvider;
    public final javax.inject.Provider<?> serviceProvider;
    public final javax.inject.Provider<?> infoProvider;
    public final javax.inject.Provider<?> analyticsProvider;
    public final int kind;

    public ShareHandler(javax.inject.Provider<?> accountProvider, javax.inject.Provider<?> serviceProvider,
                        javax.inject.Provider<?> infoProvider, javax.inject.Provider<?> analyticsProvider, int kind) {
        this.accountProvider = accountProvider;
        this.serviceProvider = serviceProvider;
        this.infoProvider = infoProvider;
        this.analyticsProvider = analyticsProvider;
        this.kind = kind;
    }

    @Override
    public ShareViewModel get() {
        // The providers are wildcard-typed, so each value is cast here; a provider bound to the
        // wrong type is not caught at construction and fails with ClassCastException only when
        // get() runs.
        return new ShareViewModel((AccountManager) accountProvider.get(), (ServiceManager) serviceProvider.get(),
                (GeneralInfo) infoProvider.get(), (AnalyticsTracker) analyticsProvider.get());
    }
}
