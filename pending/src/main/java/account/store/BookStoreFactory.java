/*
 * Builds a BookServiceImpl on each get call from one ClientInfoBuilder, CatalogService,
 * ServiceManager and AppState taken from the four providers set in the constructor. The field
 * names do not match the types they hold, so the constructor's argument order decides which
 * provider feeds each slot of the BookServiceImpl constructor.
 */
package account.store;

import app.catalog.CatalogService;
import app.config2.ClientInfoBuilder;

import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class BookStoreFactory implements hp.d_2 {
    public final tq.a_2<ClientInfoBuilder> userProvider;
    public final tq.a_2<CatalogService> catalogProvider;
    public final tq.a_2<ServiceManager> appSettingsProvider;
    public final tq.a_2<AppState> readerSettingsProvider;

    @Override
    public final Object get() {
        ClientInfoBuilder clientInfoBuilder = this.userProvider.get();
        CatalogService catalogService = this.catalogProvider.get();
        ServiceManager serviceManager = this.appSettingsProvider.get();
        AppState appState = this.readerSettingsProvider.get();
        // Each call builds a new instance, and nothing is cached here.
        return new BookServiceImpl(clientInfoBuilder, catalogService, serviceManager, appState);
    }

    public BookStoreFactory(tq.a_2<ClientInfoBuilder> configProvider, tq.a_2<CatalogService> configProvider2, tq.a_2<ServiceManager> configProvider3, tq.a_2<AppState> configProvider4) {
        this.userProvider = configProvider;
        this.catalogProvider = configProvider2;
        this.appSettingsProvider = configProvider3;
        this.readerSettingsProvider = configProvider4;
    }
}
