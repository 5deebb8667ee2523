/*
 * Builds a new CatalogItem on each get() call from the values that context, settings and
 * accountProvider return through their own get() calls at that moment. Nothing is cached, so every
 * call yields a distinct instance.
 */
package app.cydenex;

import android.content.Context;

import app.config2.AppConfiguration;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ContextServiceProvider implements hp.d_2 {
   public final tq.a_2<Context> context;
   public final tq.a_2<AppConfiguration> settings;
   public final tq.a_2<ServiceManager> accountProvider;
   public ContextServiceProvider(
      tq.a_2<Context> context
      , tq.a_2<AppConfiguration> settings
      , tq.a_2<ServiceManager> accountProvider
   ) {
      this.context = context;
      this.settings = settings;
      this.accountProvider = accountProvider;
   }


   @Override
   public Object get() {
      return new CatalogItem(
         this.context.get()
         , this.settings.get()
         , this.accountProvider.get()
      );
   }
}
