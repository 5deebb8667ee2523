/*
 * Dagger factory that builds a BundlePaymentViewModel from nine injected providers. The
 * constructor only stores the providers; the dependencies are resolved in get(). Each view model
 * therefore receives whatever its providers hand out at that call: a fresh object from an unscoped
 * binding, or the shared one from a scoped binding.
 */
package app.purchase;

import app.analytics.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.orders.IssueRepository;
import app.payment.PaymentDelegate;
import app.ui.ResourceProvider;
import billing.BillingService;
import dagger.internal.Factory;
import javax.inject.Provider;
import provider.PurchaseSubmitter;
import subscription.CatalogBundleLoader;

/**
 * Builds a new BundlePaymentViewModel on each get(), asking every provider at that moment.
 */
public final class PageViewerFactory implements Factory<BundlePaymentViewModel> {
    /**
     * One provider per constructor argument of BundlePaymentViewModel, in the same order as that
     * constructor's parameters.
     */
    private final Provider<CatalogBundleLoader> bundleLoaderProvider;
    private final Provider<ResourceProvider> resourceProvider;
    private final Provider<IssueRepository> issueRepositoryProvider;
    private final Provider<BillingService> billingServiceProvider;
    private final Provider<AppConfiguration> appConfigurationProvider;
    private final Provider<PurchaseSubmitter> purchaseSubmitterProvider;
    private final Provider<UserSettings> userSettingsProvider;
    private final Provider<PaymentDelegate> paymentDelegateProvider;
    private final Provider<AnalyticsTracker> analyticsProvider;

    public PageViewerFactory(Provider<CatalogBundleLoader> bundleLoaderProvider,
                             Provider<ResourceProvider> resourceProvider,
                             Provider<IssueRepository> issueRepositoryProvider,
                             Provider<BillingService> billingServiceProvider,
                             Provider<AppConfiguration> appConfigurationProvider,
                             Provider<PurchaseSubmitter> purchaseSubmitterProvider,
                             Provider<UserSettings> userSettingsProvider,
                             Provider<PaymentDelegate> paymentDelegateProvider,
                             Provider<AnalyticsTracker> analyticsProvider) {
        this.bundleLoaderProvider = bundleLoaderProvider;
        this.resourceProvider = resourceProvider;
        this.issueRepositoryProvider = issueRepositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.purchaseSubmitterProvider = purchaseSubmitterProvider;
        this.userSettingsProvider = userSettingsProvider;
        this.paymentDelegateProvider = paymentDelegateProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Each provider is asked once per call, in argument order. The arguments are positional, so
     * the fields and the view model's parameters must be reordered together. A provider that
     * throws stops the build, and no view model is made.
     */
    @Override
    public BundlePaymentViewModel get() {
        return new BundlePaymentViewModel(bundleLoaderProvider.get(), resourceProvider.get(),
                issueRepositoryProvider.get(), billingServiceProvider.get(), appConfigurationProvider.get(),
                purchaseSubmitterProvider.get(), userSettingsProvider.get(), paymentDelegateProvider.get(),
                analyticsProvider.get());
    }
}
