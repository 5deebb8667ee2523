package app.orders;

import app.account3.AccountService;
import app.api.TrialEligibilityService;
import app.config2.AppConfiguration;
import app.factory.PurchaseRequestFactory;

import provider.PurchaseRequestHolder;

/**
 * Builds a new OrderRepository on every get() and resolves each provider at call time; nothing is
 * cached here.
 */
public final class OrderRepositoryFactory implements hp.d_2<OrderRepository> {
  public final tq.a_2<PurchaseRequestHolder> dataSourceProvider;

  public final tq.a_2<PurchaseRequestFactory> repositoryProvider;

  public final tq.a_2<TrialEligibilityService> clientProvider;

  public final tq.a_2<AccountService> cacheProvider;

  public final tq.a_2<AppConfiguration> settingsProvider;

  public OrderRepositoryFactory(tq.a_2<PurchaseRequestHolder> dataSourceProvider,
      tq.a_2<PurchaseRequestFactory> repositoryProvider, tq.a_2<TrialEligibilityService> clientProvider,
      tq.a_2<AccountService> cacheProvider, tq.a_2<AppConfiguration> settingsProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public OrderRepository get() {
    // The providers are passed by position, so this order must match the OrderRepository
    // constructor.
    return new OrderRepository(dataSourceProvider.get(), repositoryProvider.get(), clientProvider.get(), cacheProvider.get(), settingsProvider.get());
  }

  /**
   * Equivalent to the constructor, with the same argument order.
   */
  public static OrderRepositoryFactory create(tq.a_2<PurchaseRequestHolder> dataSourceProvider,
      tq.a_2<PurchaseRequestFactory> repositoryProvider, tq.a_2<TrialEligibilityService> clientProvider,
      tq.a_2<AccountService> cacheProvider, tq.a_2<AppConfiguration> settingsProvider) {
    return new OrderRepositoryFactory(dataSourceProvider, repositoryProvider, clientProvider, cacheProvider, settingsProvider);
  }
}
