/*
 * Shared Consumer and Function whose behaviour depends on kind, with target holding the object it
 * works on. As a consumer, kind 0 passes a library change on to NewspaperOpenManager.onConnected.
 * As a function, kinds 0 to 2 call a Function1, and any other kind wraps the renderer and the
 * render request in a RenderFlowableSource served as a Flowable.
 */
package app.ixdarix;


import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.RenderFlowableSource;

import app.library3.MyLibraryCatalog;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.logging.ErrorLogger;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class RxHandler implements Consumer<Object>, Function<Object, Object> {
    public final int kind;
    public final Object target;

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                NewspaperOpenManager manager = (NewspaperOpenManager) this.target;
                MyLibraryCatalog.LibraryChangedEvent event = (MyLibraryCatalog.LibraryChangedEvent) obj;
                // Errors are caught and logged, so a throwing handler does not reach the stream
                // and end the subscription to library events.
                try {
                    manager.onConnected();
                } catch (Throwable th) {
                    ErrorLogger.log(th);
                }
                return;
            }
            default:
                // No other consumer kind is used.
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                // Kind 0 casts the result to List; kinds 1 and 2 return it unchanged.
                return (List) ((Function1) this.target).invoke(obj);
            }
            case 1: {
                return ((Function1) this.target).invoke(obj);
            }
            case 2: {
                return ((Function1) this.target).invoke(obj);
            }
            default: {
                BaseRenderView.PageRenderer renderer = (BaseRenderView.PageRenderer) this.target;
                BaseRenderView.RenderRequest request = (BaseRenderView.RenderRequest) obj;
                RenderFlowableSource source = new RenderFlowableSource(renderer, request);
                // LATEST keeps only the newest item when downstream falls behind and drops the
                // older ones.
                return Flowable.create(source, BackpressureStrategy.LATEST);
            }
        }
    }

    public RxHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
