/*
 * Two shared consumers: one tears down the catalog for a LoadingEvent's service and announces its
 * removal, and the other does nothing.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CountryListener;

import app.article.popup.ArticleMenuPopup;
import app.reader.toolbar.CatalogRemovedEvent;
import app.reader.toolbar.LoadingEvent;
import io.reactivex.disposables.CompositeDisposable;
import events.EventBus;
import io.reactivex.functions.Consumer;

public final class ServiceRemover implements Consumer {
    public static final ServiceRemover NOOP_HANDLER = new ServiceRemover(1);
    public static final ServiceRemover REMOVE_HANDLER = new ServiceRemover(0);
    public final int kind;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                CompositeDisposable compositeDisposable = CatalogRegistry.lock;
                Service service = ((LoadingEvent) obj).service;
                // If no catalog was registered for the service, this call creates one just so it
                // can be released and removed.
                CountryListener orCreateCatalog = CatalogRegistry.getOrCreateCatalog(service, false);
                orCreateCatalog.release();
                // Synchronizes on the class, the same lock that CatalogRegistry's static
                // synchronized method uses, so a removal does not interleave with a lookup.
                synchronized (CatalogRegistry.class) {
                    CatalogRegistry.catalogs.remove(service.id);
                }
                // Posted after release and removal, so listeners see that the catalog is already
                // gone from the registry.
                EventBus.INSTANCE.post(new CatalogRemovedEvent(orCreateCatalog));
                return;
            default:
                int i = ArticleMenuPopup.DEFAULT_FLAGS;
                return;
        }
    }

    public ServiceRemover(int i) {
        this.kind = i;
    }
}
