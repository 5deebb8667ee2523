/*
 * Chooses by kind which error handler or mapper to run against the held target. As a Consumer,
 * kind 0 passes a Throwable to the DeviceAuthorizer's authorization error handling, kind 1 logs a
 * catalog failure and resets the listener's flags, and other kinds show an error on a comments
 * view. As a Function, kinds 0 and 1 run a Kotlin Function1 and cast its result, and other kinds
 * start a My Newspapers update for a NewspaperView.
 */
package app.async;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import java.util.Objects;

import app.api.MyNewspapersRepository;
import app.auth.DeviceAuthorizer;
import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import app.logging.ErrorLogger;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("All")
public final /* synthetic */ class SwitchErrorHandler implements Function, Consumer {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    @Override @SuppressWarnings("all")
    public final /* synthetic */ void accept(Object object) {
        switch (kind) {
            case 0: {
                DeviceAuthorizer.handleAuthorizationError((DeviceAuthorizer)target, (Throwable)object);
                return;
            }
            case 1: {
                com.evsanor.pressreader.android.core.catalog.CountryListener catalogManager = (com.evsanor.pressreader.android.core.catalog.CountryListener)target;
                Throwable throwable = (Throwable)object;
                Objects.requireNonNull(catalogManager);
                ErrorLogger.tag("Catalog").log(throwable);
                // Listeners are notified before loading and updating are cleared, so at that
                // moment they still see both flags as they were.
                catalogManager.notifyUpdated();
                catalogManager.loading = false;
                catalogManager.updating = false;
                return;
            }
        }
        // Any kind other than 0 or 1 logs the Throwable without a tag and then shows the comments
        // view's error state.
        BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView)target;
        Throwable throwable = (Throwable)object;
        Objects.requireNonNull(baseCommentsThreadView);
        ErrorLogger.log(throwable);
        baseCommentsThreadView.showError();
    }

    @Override @SuppressWarnings("unchecked")
    public final /* synthetic */ Object apply(Object object) {
        // Kinds 0 and 1 cast the Function1 result to BookPagedResult or to ObservableSource, and
        // any other kind sends a My Newspapers update.
        switch (kind) {
            case 0: {
                return (BookPagedResult)FunctionBridge.invokeChecked((Function1)target, "$tmp0", object, "p0", object);
            }
            case 1: {
                return (ObservableSource)FunctionBridge.invokeChecked((Function1)target, "$tmp0", object, "p0", object);
            }
        }
        // Here the target must be a NewspaperView and the item a Boolean, and the returned update
        // is subscribed on the io scheduler.
        NewspaperView newspaperView = (NewspaperView)target;
        Boolean bool = (Boolean)object;
        String str = NewspaperView.pendingArticleId;
        Objects.requireNonNull(newspaperView);
        // The Boolean from the stream is sent together with the view's catalog item for the service
        // named by the issue.
        return new MyNewspapersRepository().updateMyNewspaper(newspaperView.pressReaderCore.getService(newspaperView.issue.getServiceName()), newspaperView.catalogItem, bool).subscribeOn(Schedulers.io());
    }

    public /* synthetic */ SwitchErrorHandler(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
