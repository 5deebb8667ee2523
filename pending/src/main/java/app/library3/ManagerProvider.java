package app.library3;

import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Builds a new MyLibraryCatalog on every get(), using the current service manager.
 */
public final class ManagerProvider implements hp.d_2 {
   public final tq.a_2<ServiceManager> settings;
   public ManagerProvider(tq.a_2<ServiceManager> settings) {
      this.settings = settings;
   }


   @Override
   public Object get() {
      return new MyLibraryCatalog(((ServiceManager)this.settings.get()));
   }
}
