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
import app.orders.OrderService;
import billing.BillingService;
import inject.Provider;
import premium.PremiumService;
import providers.ConfigProvider;

/**
 * Builds an IssuePresenter from eleven providers, resolving every dependency at the moment get()
 * is called.
 */
public final class MainDependencyProvider implements Provider<IssuePresenter> {

    /**
     * What each provider supplies is given by its type parameter, not its name; for example,
     * billingProvider yields a CatalogRepository.
     */
    public final ConfigProvider<AppState> coreProvider;
    public final ConfigProvider<ServiceManager> coreSettingsProvider;
    public final ConfigProvider<OrderService> feedProvider;
    public final ConfigProvider<BillingService> userProvider;
    public final ConfigProvider<IssueRepository> catalogProvider;
    public final ConfigProvider<CatalogRepository> billingProvider;
    public final ConfigProvider<MirovikController> networkProvider;
    public final ConfigProvider<AnalyticsTracker> analyticsProvider;
    public final ConfigProvider<AppConfiguration> storageProvider;
    public final ConfigProvider<UserSettings> subscriptionProvider;
    public final ConfigProvider<PremiumService> premiumProvider;

    /**
     * Parameters are stored unchanged and none are checked for null here.
     */
    public MainDependencyProvider(ConfigProvider<AppState> coreProvider,
                                  ConfigProvider<ServiceManager> coreSettingsProvider,
                                  ConfigProvider<OrderService> feedProvider,
                                  ConfigProvider<BillingService> userProvider,
                                  ConfigProvider<IssueRepository> catalogProvider,
                                  ConfigProvider<CatalogRepository> billingProvider,
                                  ConfigProvider<MirovikController> networkProvider,
                                  ConfigProvider<AnalyticsTracker> analyticsProvider,
                                  ConfigProvider<AppConfiguration> storageProvider,
                                  ConfigProvider<UserSettings> subscriptionProvider,
                                  ConfigProvider<PremiumService> premiumProvider) {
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

    @Override
    public IssuePresenter get() {
        // Arguments follow IssuePresenter's parameter order, AppState first through PremiumService
        // last. Providers are queried in this order, and reordering fields must keep this call in
        // step.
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
