/*
 * Dagger factory over five raw, untyped providers whose get() builds a new object each call,
 * picking the class by id. Every call resolves all five providers in order, first to fifth, and
 * the casts decide at run time which provider feeds which constructor parameter. The static create
 * fixes id at 0, so only the public constructor can reach the SyncManager branch.
 */
package app.orders;

import app.account3.AccountProfileParser;
import app.account3.CcDataMapper;
import app.account3.RegistrationConfigParser;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.UserSettings;
import app.factory.ProfileCache;
import sync.SyncManager;

import app.db.CatalogRepository;

import app.translation.CommentsService;

import provider.RequestInfoHolder;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * id 0 builds a UserProfileRepository and any other id builds a SyncManager. The five providers must
 * yield the types cast in that branch, or get() throws ClassCastException.
 */
public final class SwitchingProviderFactory implements Factory {
  /**
   * Checked on every get(); any value other than 0, negatives included, falls to the SyncManager
   * branch.
   */
  public final int id;

  public final Provider firstProvider;

  public final Provider secondProvider;

  public final Provider thirdProvider;

  public final Provider fourthProvider;

  public final Provider fifthProvider;

  @Override
  public Object get() {
    switch (id) {
    case 0:
      return new UserProfileRepository((RequestInfoHolder) firstProvider.get(), (ProfileCache) secondProvider.get(),
          (AccountProfileParser) thirdProvider.get(), (RegistrationConfigParser) fourthProvider.get(),
          (CcDataMapper) fifthProvider.get());
    default:
      return new SyncManager((UserSettings) firstProvider.get(), (AppConfiguration) secondProvider.get(),
          (CatalogRepository) thirdProvider.get(), (CommentsService) fourthProvider.get(),
          (GeneralInfo) fifthProvider.get());
    }
  }

  /**
   * id comes last here though it is stored first; providers keep their positional meaning for
   * whichever branch id picks.
   */
  public SwitchingProviderFactory(Provider firstProvider,
      Provider secondProvider, Provider thirdProvider,
      Provider fourthProvider, Provider fifthProvider,
      int id) {
    this.id = id;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
  }

  public static SwitchingProviderFactory create(Provider firstProvider,
      Provider secondProvider, Provider thirdProvider,
      Provider fourthProvider, Provider fifthProvider) {
    // 0 selects the UserProfileRepository branch.
    return new SwitchingProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, 0);
  }
}
