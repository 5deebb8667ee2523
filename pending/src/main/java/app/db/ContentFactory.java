/*
 * Builds one of two objects on each get() call, chosen by kind: kind 0 builds a CatalogRepository
 * and any other kind builds a LicenseUrlListener. Either way, each call invokes get() on all four
 * providers in order and casts the results to that constructor's parameter types. Nothing is
 * cached here, so every call constructs a new object.
 */
package app.db;

import app.analytics.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.di.Provider;
import app.inject.ConfigProvider;
import app.sync.ActiveState;
import app.sync.ProfileCallbacks;
import app.sync.SettingsStore;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.CatalogSource;
import dialogs.LicenseUrlListener;

public final class ContentFactory implements Provider {
   // Selects which object get() builds from the four providers
   public final int kind;
   public final ConfigProvider first;
   public final ConfigProvider second;
   public final ConfigProvider third;
   public final ConfigProvider fourth;

   @Override
   public final Object get() {
      switch (this.kind) {
         case 0:
            return new CatalogRepository(
               (ServiceManager)this.first.get(), (CatalogSource)this.second.get(), (AppConfiguration)this.third.get(), (NewspaperGroupTable)this.fourth.get()
            );
         // Every kind other than 0 lands here, so the providers must then yield SettingsStore,
         // AnalyticsTracker, ActiveState and ProfileCallbacks, or the casts throw
         // ClassCastException.
         default:
            return new LicenseUrlListener(
               (SettingsStore)this.first.get(), (AnalyticsTracker)this.second.get(), (ActiveState)this.third.get(), (ProfileCallbacks)this.fourth.get()
            );
      }
   }

   /**
    * kind comes last in the argument list although it picks the branch; the providers must be
    * passed in the order get() casts them.
    */
   public ContentFactory(ConfigProvider first, ConfigProvider second, ConfigProvider third, ConfigProvider fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }
}
