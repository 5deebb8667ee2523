/*
 * Dagger factory that builds a new PurchaseViewModel on each get call, taking every dependency
 * from the provider passed in at the matching constructor position.
 */
package app.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.analytics.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.orders.IssueRepository;
import app.ui.ResourceProvider;

import billing.BillingService;

import provider.PurchaseSubmitter;

public final class DataRepositoryProvider implements Factory<PurchaseViewModel> {
	public DataRepositoryProvider(
			Provider<IssueRepository> session,
			Provider<BillingService> store,
			Provider<AppConfiguration> profile,
			Provider<PurchaseSubmitter> subscription,
			Provider<ResourceProvider> account,
			Provider<UserSettings> catalog,
			Provider<PaymentDelegate> settings,
			Provider<AnalyticsTracker> analytics) {
		super();
		// Field names don't follow the types they hold: profileProvider holds the BillingService
		// provider, readerProvider the ResourceProvider one, and so on. Only the constructor's
		// parameter order matters.
		this.sessionProvider = session;
		this.profileProvider = store;
		this.subscriptionProvider = profile;
		this.accountProvider = subscription;
		this.readerProvider = account;
		this.catalogProvider = catalog;
		this.settingsProvider = settings;
		this.analyticsProvider = analytics;
	}

	@Override
	public final PurchaseViewModel get() {
		// Arguments follow this factory's constructor order: issue repository, billing,
		// configuration, submitter, resources, settings, payment delegate, analytics.
		return new PurchaseViewModel(
				sessionProvider.get(), 
				profileProvider.get(), 
				subscriptionProvider.get(), 
				accountProvider.get(), 
				readerProvider.get(), 
				catalogProvider.get(), 
				settingsProvider.get(), 
				analyticsProvider.get());
	}

	public final Provider<UserSettings> catalogProvider;
	public final Provider<PaymentDelegate> settingsProvider;
	public final Provider<AnalyticsTracker> analyticsProvider;
	public final Provider<ResourceProvider> readerProvider;
	public final Provider<PurchaseSubmitter> accountProvider;
	public final Provider<AppConfiguration> subscriptionProvider;
	public final Provider<BillingService> profileProvider;
	public final Provider<IssueRepository> sessionProvider;
}
