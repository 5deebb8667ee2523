package app.ixdarix;

import android.widget.Toast;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.RenderFlowableSource;
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView;

import app.library3.MyLibraryCatalog;
import tasks.DownloadTask;
import xp.e_2;
import xp.i_2;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

/**
 * Serves as both consumer and mapper. kind means different things in accept and apply, so an
 * instance makes sense for only one of the two.
 */
public final class RxHandler implements e_2, i_2 {
    public final int kind;
    public final Object target;

    @Override // xp.e_2
    public void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                NewspaperOpenManager manager = (NewspaperOpenManager) this.target;
                MyLibraryCatalog.LibraryChangedEvent event = (MyLibraryCatalog.LibraryChangedEvent) obj;
                // Errors from onConnected are caught and logged here instead of leaving the event
                // callback.
                try {
                    manager.onConnected();
                } catch (Throwable th) {
                    gw.a_2.a(th);
                }
                return;
            }
            case 1: {
                CommentsThreadView view = (CommentsThreadView) this.target;
                Throwable th2 = (Throwable) obj;
                // 8 is View.GONE. The error text is shown as a long toast.
                view.loadingView.setVisibility(8);
                Toast.makeText(view.getContext(), th2.getLocalizedMessage(), 1).show();
                return;
            }
            default: {
                DownloadTask task = (DownloadTask) this.target;
                Throwable th3 = (Throwable) obj;
                task.onError();
                return;
            }
        }
    }

    @Override // xp.i_2
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Function1 function1 = (Function1) this.target;
                return (List) function1.invoke(obj);
            }
            case 1: {
                Function1 function12 = (Function1) this.target;
                return function12.invoke(obj);
            }
            case 2: {
                Function1 function13 = (Function1) this.target;
                return (CopyArticleListener.Result) function13.invoke(obj);
            }
            // Kinds 3 and above wrap each render request in its own RenderFlowableSource, tied to
            // the stored renderer.
            default: {
                BaseRenderView.PageRenderer renderer = (BaseRenderView.PageRenderer) this.target;
                BaseRenderView.RenderRequest request = (BaseRenderView.RenderRequest) obj;
                RenderFlowableSource source = new RenderFlowableSource(renderer, request);
                up.a_2 mode = up.a_2.LATEST;
                Objects.requireNonNull(mode, "mode is null");
                return new dq.b_2<>(source, mode);
            }
        }
    }

    public RxHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
