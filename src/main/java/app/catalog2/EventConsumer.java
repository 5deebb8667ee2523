/*
 * Two shared consumers: one makes sure a catalog exists for the service in a LoginEvent, and the
 * other logs errors.
 */
package app.catalog2;

import app.reader.toolbar.LoginEvent;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import app.logging.ErrorLogger;

public final class EventConsumer implements Consumer {
    public static final EventConsumer ERROR_HANDLER = new EventConsumer(1);
    public static final EventConsumer LOAD_HANDLER = new EventConsumer(0);
    public final int kind;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                CompositeDisposable compositeDisposable = CatalogRegistry.lock;
                // Creates the catalog if it is missing, or refreshes an existing one without
                // forcing; the returned catalog is discarded.
                CatalogRegistry.getCatalog(((LoginEvent) obj).service);
                return;
            default:
                Throwable th = (Throwable) obj;
                ErrorLogger sink = ErrorLogger.INSTANCE;
                // The tag is set on the shared logger just before this throwable is logged.
                sink.tag("MyLibraryController");
                sink.log(th);
                return;
        }
    }

    public EventConsumer(int i) {
        this.kind = i;
    }
}
