/*
 * Builds a new IssuePresenter on each get() call by pulling one object from each of eleven
 * injected providers and passing them to its constructor. The providers themselves are held, not
 * their values, so every get() asks them again; whether they hand back fresh or shared objects
 * depends on how they were bound. Each field's generic type, not its name, tells which dependency
 * it supplies; for example billingProvider supplies the CatalogRepository and userProvider the
 * BillingService.
 */
package app.access;

import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.ui.IssuePresenter;

import app.analytics.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.db.CatalogRepository;
import app.mirovik.MirovikController;
import app.orders.IssueRepository;
import app.orders.SubscriptionsRepository;
import billing.BillingService;
import usecases.GetCoBrandingUseCases;
import javax.inject.Provider;

public final class MainDependencyProvider implements Provider<IssuePresenter> {

    /**
     * Fields are public and final, set once in the constructor and never reassigned.
     */
    public final Provider<AppState> coreProvider;
    public final Provider<ServiceManager> coreSettingsProvider;
    public final Provider<SubscriptionsRepository> feedProvider;
    public final Provider<BillingService> userProvider;
    public final Provider<IssueRepository> catalogProvider;
    public final Provider<CatalogRepository> billingProvider;
    public final Provider<MirovikController> networkProvider;
    public final Provider<AnalyticsTracker> analyticsProvider;
    public final Provider<AppConfiguration> storageProvider;
    public final Provider<UserSettings> subscriptionProvider;
    public final Provider<GetCoBrandingUseCases> premiumProvider;

    /**
     * Stores each provider without calling get(), so no dependency is created until get() runs;
     * arguments must arrive in the same type order as the parameters.
     */
    public MainDependencyProvider(Provider<AppState> coreProvider,
                                  Provider<ServiceManager> coreSettingsProvider,
                                  Provider<SubscriptionsRepository> feedProvider,
                                  Provider<BillingService> userProvider,
                                  Provider<IssueRepository> catalogProvider,
                                  Provider<CatalogRepository> billingProvider,
                                  Provider<MirovikController> networkProvider,
                                  Provider<AnalyticsTracker> analyticsProvider,
                                  Provider<AppConfiguration> storageProvider,
                                  Provider<UserSettings> subscriptionProvider,
                                  Provider<GetCoBrandingUseCases> premiumProvider) {
        this.coreProvider = coreProvider;
        this.coreSettingsProvider = coreSettingsProvider;
        this.feedProvider = feedProvider;
        this.userProvider = userProvider;
        this.catalogProvider = catalogProvider;
        this.billingProvider = billingProvider;
        this.networkProvider = networkProvider;
        this.analyticsProvider = analyticsProvider;
        this.storageProvider = storageProvider;
        this.subscriptionProvider = subscriptionProvider;
        this.premiumProvider = premiumProvider;
    }

    /**
     * Each call returns a new presenter; arguments are evaluated left to right, so if one provider
     * throws, the providers before it have already been queried and no presenter is built.
     */
    @Override
    public IssuePresenter get() {
        // Arguments follow IssuePresenter's parameter order, AppState first through
        // GetCoBrandingUseCases last. Providers are queried in this order, and reordering fields
        // must keep this call in step.
        return new IssuePresenter(coreProvider.get(),
                coreSettingsProvider.get(),
                feedProvider.get(),
                userProvider.get(),
                catalogProvider.get(),
                billingProvider.get(),
                networkProvider.get(),
                analyticsProvider.get(),
                storageProvider.get(),
                subscriptionProvider.get(),
                premiumProvider.get());
    }

}
