/*
 * Dagger factory that builds a new PaymentDelegate on each get call from seven injected providers.
 */
package app.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.api.TrialEligibilityService;
import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.orders.OrderRepository;
import app.orders.UserProfileRepository;

import billing.BillingService;

import subscription.CatalogBundleLoader;

public final class ServiceProvider implements Factory<PaymentDelegate> {
	public ServiceProvider(
			Provider<CatalogBundleLoader> session,
			Provider<OrderRepository> cache,
			Provider<TrialEligibilityService> store,
			Provider<BillingService> profile,
			Provider<AppConfiguration> subscription,
			Provider<UserProfileRepository> account,
			Provider<UserSettings> settings) {
		super();
		// Each field keeps the provider from the matching constructor position, whatever its name.
		// For example, sessionProvider holds the CatalogBundleLoader provider, storeProvider the
		// trial eligibility one, and accountProvider the user profile one.
		this.sessionProvider = session;
		this.cacheProvider = cache;
		this.storeProvider = store;
		this.profileProvider = profile;
		this.subscriptionProvider = subscription;
		this.accountProvider = account;
		this.settingsProvider = settings;
	}

	@Override
	public final PaymentDelegate get() {
		// Arguments follow constructor order: bundle loader, order repository, trial eligibility,
		// billing, configuration, user profile, settings.
		return new PaymentDelegate(
				sessionProvider.get(), 
				cacheProvider.get(), 
				storeProvider.get(), 
				profileProvider.get(), 
				subscriptionProvider.get(), 
				accountProvider.get(), 
				settingsProvider.get());
	}

	public final Provider<UserSettings> settingsProvider;
	public final Provider<UserProfileRepository> accountProvider;
	public final Provider<AppConfiguration> subscriptionProvider;
	public final Provider<BillingService> profileProvider;
	public final Provider<TrialEligibilityService> storeProvider;
	public final Provider<OrderRepository> cacheProvider;
	public final Provider<CatalogBundleLoader> sessionProvider;
}
