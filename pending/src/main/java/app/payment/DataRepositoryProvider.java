package app.payment;

import app.analytics.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.orders.IssueRepository;
import app.ui.ResourceProvider;

import billing.BillingService;

import provider.PurchaseSubmitter;

public final class DataRepositoryProvider implements hp.d_2 {
	public DataRepositoryProvider(
			tq.a_2<IssueRepository> session,
			tq.a_2<BillingService> store,
			tq.a_2<AppConfiguration> profile,
			tq.a_2<PurchaseSubmitter> subscription,
			tq.a_2<ResourceProvider> account,
			tq.a_2<UserSettings> catalog,
			tq.a_2<PaymentDelegate> settings,
			tq.a_2<AnalyticsTracker> analytics) {
		super();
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
	public final Object get() {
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

	public final tq.a_2<UserSettings> catalogProvider;
	public final tq.a_2<PaymentDelegate> settingsProvider;
	public final tq.a_2<AnalyticsTracker> analyticsProvider;
	public final tq.a_2<ResourceProvider> readerProvider;
	public final tq.a_2<PurchaseSubmitter> accountProvider;
	public final tq.a_2<AppConfiguration> subscriptionProvider;
	public final tq.a_2<BillingService> profileProvider;
	public final tq.a_2<IssueRepository> sessionProvider;
}
