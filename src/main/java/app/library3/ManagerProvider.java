/*
 * A Dagger provider that creates a new MyLibraryCatalog on each get(), passing the ServiceManager
 * that settings supplies at that moment.
 */
package app.library3;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ManagerProvider implements dagger.internal.Provider {
   public final javax.inject.Provider<ServiceManager> settings;
   public ManagerProvider(javax.inject.Provider<ServiceManager> settings) {
      this.settings = settings;
   }


   @Override
   public Object get() {
      return new MyLibraryCatalog(this.settings.get());
   }
}
