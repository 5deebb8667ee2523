package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import app.article.model.IssuePage;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * Renders the bitmap of one render request in the subscriber's thread. The request is emitted
 * with its bitmap set, unless the renderer has moved to another page or the subscriber cancelled
 * meanwhile; the stale bitmap is then recycled.
 */
public final class RenderFlowableSource implements FlowableOnSubscribe<BaseRenderView.RenderRequest> {
    public final BaseRenderView.PageRenderer renderer;
    public final BaseRenderView.RenderRequest request;

    public RenderFlowableSource(BaseRenderView.PageRenderer renderer, BaseRenderView.RenderRequest request) {
        this.renderer = renderer;
        this.request = request;
    }

    @Override
    public void subscribe(FlowableEmitter<BaseRenderView.RenderRequest> emitter) {
        IssuePage page = renderer.getPageInfo();
        if (page == null || page.pageNumber != request.pageNumber || emitter.isCancelled()) {
            emitter.onComplete();
            return;
        }
        Bitmap bitmap = renderer.loadBitmap(request.pageNumber);
        page = renderer.getPageInfo();
        if (emitter.isCancelled() || page == null || page.pageNumber != request.pageNumber) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            emitter.onComplete();
            return;
        }
        request.bitmap = bitmap;
        emitter.onNext(request);
        emitter.onComplete();
    }
}
