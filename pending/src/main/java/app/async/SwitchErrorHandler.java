package app.async;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import java.util.Objects;

import app.api.MyNewspapersRepository;
import app.auth.DeviceAuthorizer;
import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import xp.e_2;
import xp.i_2;

/**
 * For accept, kind 0 sends errors to DeviceAuthorizer, kind 1 to the catalog, and others to a
 * comments view. For apply, kinds 0 and 1 forward to a Kotlin function; others update a favourite.
 */
@SuppressWarnings("All")
public final /* synthetic */ class SwitchErrorHandler implements i_2, e_2 {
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
                com.evsanor.pressreader.android.core.catalog.CatalogManager catalogManager = (com.evsanor.pressreader.android.core.catalog.CatalogManager)target;
                Throwable throwable = (Throwable)object;
                Objects.requireNonNull(catalogManager);
                gw.a_2.a_3 logSink = gw.a_2.a;
                logSink.o("Catalog");
                logSink.d(throwable);
                // Listeners are notified before loading and updating are cleared, so during
                // notification both flags still read as set.
                catalogManager.notifyUpdated();
                catalogManager.loading = false;
                catalogManager.updating = false;
                return;
            }
        }
        BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView)target;
        Throwable throwable = (Throwable)object;
        Objects.requireNonNull(baseCommentsThreadView);
        gw.a_2.a(throwable);
        baseCommentsThreadView.showError();
    }

    @Override @SuppressWarnings("unchecked")
    public final /* synthetic */ Object apply(Object object) {
        switch (kind) {
            case 0: {
                return (BookPagedResult)FunctionBridge.invokeChecked((Function1)target, "$tmp0", object, "p0", object);
            }
            case 1: {
                return (up.r_2)FunctionBridge.invokeChecked((Function1)target, "$tmp0", object, "p0", object);
            }
        }
        NewspaperView newspaperView = (NewspaperView)target;
        Boolean bool = (Boolean)object;
        String str = NewspaperView.pendingArticleId;
        Objects.requireNonNull(newspaperView);
        // The Boolean from the stream is sent together with currentFavorite for the service named
        // by the issue.
        return new MyNewspapersRepository().updateMyNewspaper(newspaperView.pressReaderCore.findService(newspaperView.issue.getServiceName()), newspaperView.currentFavorite, bool).v(qq.a_2.c);
    }

    public /* synthetic */ SwitchErrorHandler(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
