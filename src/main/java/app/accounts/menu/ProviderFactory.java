package app.accounts.menu;

import app.accounts.AccountPmMapper;
import app.analytics.AnalyticsTracker;
import app.config2.UserSettings;
import javax.inject.Provider;
import account.store.ServiceStatusCache;
import app.inject.ConfigProvider;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Each get() builds a new AccountsMenuViewModel, and each dependency is resolved from its provider
 * at that call, not at construction.
 */
public final class ProviderFactory implements Provider {
  public final ConfigProvider<AccountPmMapper> settingsProvider;
  public final ConfigProvider<UserSettings> accountProvider;
  public final ConfigProvider<ServiceManager> appProvider;
  public final ConfigProvider<ServiceStatusCache> contentProvider;
  public final ConfigProvider<AppState> deviceProvider;
  public final ConfigProvider<AnalyticsTracker> analyticsProvider;

  public ProviderFactory(ConfigProvider<AccountPmMapper> settingsProvider2, ConfigProvider<UserSettings> accountProvider2, ConfigProvider<ServiceManager> appProvider2, ConfigProvider<ServiceStatusCache> contentProvider2, ConfigProvider<AppState> deviceProvider2, ConfigProvider<AnalyticsTracker> analyticsProvider2) {
    this.settingsProvider = settingsProvider2;
    this.accountProvider = accountProvider2;
    this.appProvider = appProvider2;
    this.contentProvider = contentProvider2;
    this.deviceProvider = deviceProvider2;
    this.analyticsProvider = analyticsProvider2;
  }

  @Override
  public final Object get() {
    // The field names do not match the types they supply; settingsProvider, for example, yields an
    // AccountPmMapper. Keep the argument order by type.
    return new AccountsMenuViewModel(this.settingsProvider.get(), this.accountProvider.get(), this.appProvider.get(), this.contentProvider.get(), this.deviceProvider.get(), this.analyticsProvider.get());
  }
}
