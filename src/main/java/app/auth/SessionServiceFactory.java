/*
 * Provider that builds a new AuthorizationManager on each get() from four injected providers.
 */
package app.auth;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.config2.GeneralInfo;
import app.config2.UserSettings;
import javax.inject.Provider;
import session.TokenStore;

public final class SessionServiceFactory implements Provider {
  public final Provider<UserSettings> accountProvider;
  public final Provider<GeneralInfo> profileProvider;
  public final Provider<ServiceManager> appProvider;
  public final Provider<TokenStore> tokenProvider;

  public SessionServiceFactory(Provider<UserSettings> accountProvider2, Provider<GeneralInfo> profileProvider2, Provider<ServiceManager> appProvider2, Provider<TokenStore> tokenProvider2) {
    this.accountProvider = accountProvider2;
    this.profileProvider = profileProvider2;
    this.appProvider = appProvider2;
    this.tokenProvider = tokenProvider2;
  }

  @Override
  public final Object get() {
    // Each call draws fresh values from all four providers, with no caching. The arguments must
    // stay in the order of the AuthorizationManager constructor: UserSettings, GeneralInfo,
    // ServiceManager, TokenStore.
    return new AuthorizationManager(this.accountProvider.get(), this.profileProvider.get(), this.appProvider.get(), this.tokenProvider.get());
  }
}
