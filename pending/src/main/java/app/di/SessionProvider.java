/*
 * Creates a new TranslationByPublisherListener on each get() call from the values that all five
 * held fields return through get() at that moment. The field names differ from the types they
 * hold: settings holds the AnalyticsTracker source and catalogs the AppConfiguration source.
 * Constructor argument order, not field names, decides where each value goes.
 */
package app.di;

import app.analytics.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.UserSettings;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class SessionProvider implements hp.d_2 {
   public final tq.a_2<AnalyticsTracker> settings;
   public final tq.a_2<AppConfiguration> catalogs;
   public final tq.a_2<GeneralInfo> cacheProvider;
   public final tq.a_2<UserSettings> catalogProvider;
   public final tq.a_2<ServiceManager> accountProvider;
   public SessionProvider(
      tq.a_2<AnalyticsTracker> settings
      , tq.a_2<AppConfiguration> catalogs
      , tq.a_2<GeneralInfo> cacheProvider
      , tq.a_2<UserSettings> catalogProvider
      , tq.a_2<ServiceManager> accountProvider
   ) {
      this.settings = settings;
      this.catalogs = catalogs;
      this.cacheProvider = cacheProvider;
      this.catalogProvider = catalogProvider;
      this.accountProvider = accountProvider;
   }


   @Override
   public Object get() {
      // Argument order must match the TranslationByPublisherListener constructor: tracker,
      // configuration, general info, user settings, then service manager.
      return new TranslationByPublisherListener(
         this.settings.get()
         , this.catalogs.get()
         , this.cacheProvider.get()
         , this.catalogProvider.get()
         , this.accountProvider.get()
      );
   }
}
