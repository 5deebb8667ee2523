package app.orders;

import app.account3.AccountProfileParser;
import app.account3.AccountSettingsParser;
import app.account3.RegistrationConfigParser;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.UserSettings;
import app.factory.RequestInfoFactory;
import app.sync.SyncManager;

import catalog.CatalogRepository;

import discussion.CommentsService;

import provider.RequestInfoHolder;

/**
 * id 0 builds a PurchaseRepository and any other id builds a SyncManager. The five providers must
 * yield the types cast in that branch, or get() throws ClassCastException.
 */
public final class SwitchingProviderFactory implements hp.d_2 {
  public final int id;

  public final tq.a_2 firstProvider;

  public final tq.a_2 secondProvider;

  public final tq.a_2 thirdProvider;

  public final tq.a_2 fourthProvider;

  public final tq.a_2 fifthProvider;

  @Override
  public Object get() {
    // A new instance is built on every call.
    switch (id) {
    case 0:
      return new PurchaseRepository((RequestInfoHolder) firstProvider.get(), (RequestInfoFactory) secondProvider.get(),
          (AccountProfileParser) thirdProvider.get(), (RegistrationConfigParser) fourthProvider.get(),
          (AccountSettingsParser) fifthProvider.get());
    default:
      return new SyncManager((UserSettings) firstProvider.get(), (AppConfiguration) secondProvider.get(),
          (CatalogRepository) thirdProvider.get(), (CommentsService) fourthProvider.get(),
          (GeneralInfo) fifthProvider.get());
    }
  }

  public SwitchingProviderFactory(tq.a_2 firstProvider,
      tq.a_2 secondProvider, tq.a_2 thirdProvider,
      tq.a_2 fourthProvider, tq.a_2 fifthProvider,
      int id) {
    this.id = id;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
  }

  /**
   * Always uses id 0, so a SyncManager factory has to be made with the constructor and a nonzero
   * id.
   */
  public static SwitchingProviderFactory create(tq.a_2 firstProvider,
      tq.a_2 secondProvider, tq.a_2 thirdProvider,
      tq.a_2 fourthProvider, tq.a_2 fifthProvider) {
    return new SwitchingProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, 0);
  }
}
