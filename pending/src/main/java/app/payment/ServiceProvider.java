package app.payment;

import app.api.TrialEligibilityService;
import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.orders.OrderCache;
import app.orders.UserProfileRepository;

import billing.BillingService;

import subscription.CatalogBundleLoader;

public final class ServiceProvider implements hp.d_2 {
	public ServiceProvider(
			tq.a_2<CatalogBundleLoader> session,
			tq.a_2<OrderCache> cache,
			tq.a_2<TrialEligibilityService> store,
			tq.a_2<BillingService> profile,
			tq.a_2<AppConfiguration> subscription,
			tq.a_2<UserProfileRepository> account,
			tq.a_2<UserSettings> settings) {
		super();
		this.sessionProvider = session;
		this.cacheProvider = cache;
		this.storeProvider = store;
		this.profileProvider = profile;
		this.subscriptionProvider = subscription;
		this.accountProvider = account;
		this.settingsProvider = settings;
	}

	@Override
	public final Object get() {
		return new PaymentDelegate(
				sessionProvider.get(), 
				cacheProvider.get(), 
				storeProvider.get(), 
				profileProvider.get(), 
				subscriptionProvider.get(), 
				accountProvider.get(), 
				settingsProvider.get());
	}

	public final tq.a_2<UserSettings> settingsProvider;
	public final tq.a_2<UserProfileRepository> accountProvider;
	public final tq.a_2<AppConfiguration> subscriptionProvider;
	public final tq.a_2<BillingService> profileProvider;
	public final tq.a_2<TrialEligibilityService> storeProvider;
	public final tq.a_2<OrderCache> cacheProvider;
	public final tq.a_2<CatalogBundleLoader> sessionProvider;
}
