/*
 * Maps each incoming Service to a Completable that runs a LayoutChangeListener built from the
 * catalog, that service and the refresh flag, subscribed on the RxJava IO scheduler.
 */
package app.library3;

import io.reactivex.functions.Function;
import com.evsanor.pressreader.android.core.Service;

import java.util.Objects;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public final class ServiceFetchMapper implements Function {
    public final MyLibraryCatalog repository;
    public final boolean refresh;

    public ServiceFetchMapper(MyLibraryCatalog myLibraryCatalog, boolean refresh) {
        this.repository = myLibraryCatalog;
        this.refresh = refresh;
    }

    @Override
    public final Object apply(Object obj) {
        MyLibraryCatalog myLibraryCatalog = this.repository;
        boolean refresh = this.refresh;
        Service service = (Service) obj;
        Objects.requireNonNull(myLibraryCatalog);
        // Nothing runs until subscription, and onErrorComplete turns a failing action into normal
        // completion, so an error in the action never reaches downstream as an error signal.
        return Completable.fromAction(new LayoutChangeListener(myLibraryCatalog, service, refresh)).subscribeOn(Schedulers.io()).onErrorComplete();
    }
}
