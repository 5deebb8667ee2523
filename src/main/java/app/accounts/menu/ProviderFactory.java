/*
 * Provider that builds a new AccountsMenuViewModel on every get(), pulling one value from each of
 * six injected providers.
 */
package app.accounts.menu;

import app.accounts.AccountPmMapper;
import app.analytics.AnalyticsTracker;
import app.config2.UserSettings;
import javax.inject.Provider;
import account.store.ServiceStatusCache;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ProviderFactory implements Provider {
  /**
   * Go by each field's type parameter, not its name, when wiring: for example, settingsProvider
   * supplies AccountPmMapper and accountProvider supplies UserSettings.
   */
  public final Provider<AccountPmMapper> settingsProvider;
  public final Provider<UserSettings> accountProvider;
  public final Provider<ServiceManager> appProvider;
  public final Provider<ServiceStatusCache> contentProvider;
  public final Provider<AppState> deviceProvider;
  public final Provider<AnalyticsTracker> analyticsProvider;

  public ProviderFactory(Provider<AccountPmMapper> settingsProvider2, Provider<UserSettings> accountProvider2, Provider<ServiceManager> appProvider2, Provider<ServiceStatusCache> contentProvider2, Provider<AppState> deviceProvider2, Provider<AnalyticsTracker> analyticsProvider2) {
    this.settingsProvider = settingsProvider2;
    this.accountProvider = accountProvider2;
    this.appProvider = appProvider2;
    this.contentProvider = contentProvider2;
    this.deviceProvider = deviceProvider2;
    this.analyticsProvider = analyticsProvider2;
  }

  /**
   * Nothing is cached, so each call makes a fresh view model and calls get() on all six providers
   * again.
   */
  @Override
  public final Object get() {
    // The argument order must match the view model constructor: AccountPmMapper, UserSettings,
    // ServiceManager, ServiceStatusCache, AppState, AnalyticsTracker.
    return new AccountsMenuViewModel(this.settingsProvider.get(), this.accountProvider.get(), this.appProvider.get(), this.contentProvider.get(), this.deviceProvider.get(), this.analyticsProvider.get());
  }
}
