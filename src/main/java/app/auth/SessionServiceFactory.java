package app.auth;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.config2.GeneralInfo;
import app.config2.UserSettings;
import javax.inject.Provider;
import app.inject.ConfigProvider;
import session.TokenStore;

/**
 * Each get() builds a new AuthorizationManager, and the providers are queried on every call.
 */
public final class SessionServiceFactory implements Provider {
  public final ConfigProvider<UserSettings> accountProvider;
  public final ConfigProvider<GeneralInfo> profileProvider;
  public final ConfigProvider<ServiceManager> appProvider;
  public final ConfigProvider<TokenStore> tokenProvider;

  public SessionServiceFactory(ConfigProvider<UserSettings> accountProvider2, ConfigProvider<GeneralInfo> profileProvider2, ConfigProvider<ServiceManager> appProvider2, ConfigProvider<TokenStore> tokenProvider2) {
    this.accountProvider = accountProvider2;
    this.profileProvider = profileProvider2;
    this.appProvider = appProvider2;
    this.tokenProvider = tokenProvider2;
  }

  @Override
  public final Object get() {
    // Arguments follow the constructor's order: user settings, general info, service manager, then
    // token store.
    return new AuthorizationManager(this.accountProvider.get(), this.profileProvider.get(), this.appProvider.get(), this.tokenProvider.get());
  }
}
