/*
 * Keeps one CountryListener per service id in a static map, creating it on the first request and
 * refreshing it on later requests.
 */
package app.catalog2;

import android.util.LongSparseArray;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CountryListener;

import io.reactivex.disposables.CompositeDisposable;

public final class CatalogRegistry {

    /**
     * Shared by all callers; access goes through the class lock, which ServiceRemover also takes
     * when it removes entries.
     */
    public static final LongSparseArray<CountryListener> catalogs = new LongSparseArray<>();
    public static CompositeDisposable lock = new CompositeDisposable();

    public static synchronized CountryListener getOrCreateCatalog(Service service, boolean forceRefresh) {
        if (service == null) {
            return null;
        } else if (catalogs.indexOfKey(service.id) >= 0) {
            CountryListener catalog = catalogs.get(service.id);

            catalog.refresh(forceRefresh);
            return catalog;
        } else {
            CountryListener catalog2 = new CountryListener(service);
            catalogs.put(service.id, catalog2);
            return catalog2;
        }
    }

    public static CountryListener getCatalog(Service service) {
        // Even this plain lookup refreshes an existing catalog, with forceRefresh set to false.
        return getOrCreateCatalog(service, false);
    }
}
