/*
 * Dagger factory that builds a new OrderRepository on every get() from five injected providers.
 * The constructor and the static create take the same five providers in the same order and store
 * them unchanged. get() resolves each one, first to last, and passes the values positionally to
 * OrderRepository's constructor.
 */
package app.orders;

import app.account3.AccountService;
import app.api.TrialEligibilityService;
import app.config2.AppConfiguration;
import app.factory.PurchaseRequestFactory;

import provider.PurchaseRequestHolder;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OrderRepositoryFactory implements Factory<OrderRepository> {
  public final Provider<PurchaseRequestHolder> dataSourceProvider;

  public final Provider<PurchaseRequestFactory> repositoryProvider;

  public final Provider<TrialEligibilityService> clientProvider;

  public final Provider<AccountService> cacheProvider;

  public final Provider<AppConfiguration> settingsProvider;

  public OrderRepositoryFactory(Provider<PurchaseRequestHolder> dataSourceProvider,
      Provider<PurchaseRequestFactory> repositoryProvider, Provider<TrialEligibilityService> clientProvider,
      Provider<AccountService> cacheProvider, Provider<AppConfiguration> settingsProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public OrderRepository get() {
    // No instance is cached, so each call yields a distinct repository, and a null provider fails
    // here with NullPointerException rather than at construction.
    return new OrderRepository(dataSourceProvider.get(), repositoryProvider.get(), clientProvider.get(), cacheProvider.get(), settingsProvider.get());
  }

  /**
   * Same as the constructor; argument order must match it.
   */
  public static OrderRepositoryFactory create(Provider<PurchaseRequestHolder> dataSourceProvider,
      Provider<PurchaseRequestFactory> repositoryProvider, Provider<TrialEligibilityService> clientProvider,
      Provider<AccountService> cacheProvider, Provider<AppConfiguration> settingsProvider) {
    return new OrderRepositoryFactory(dataSourceProvider, repositoryProvider, clientProvider, cacheProvider, settingsProvider);
  }
}
