/*
 * Handles an asynchronous result in one of two ways, chosen by kind. Kind 0 treats target as a
 * PageRenderer and the value as the bitmap for a BitmapRequest, and swaps it in as the page image.
 * Any other kind treats target as a CreatePageSetContextView and the value as a JSON reply that
 * configures its page set view.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;

import functions.ValueCallback;

import java.util.Set;

import app.article.model.IssuePage;

import app.ui.NetworkUtils;

public final class ResultConsumer implements ValueCallback {
  public final int kind;

  @NonNull
  public final Object target;
  public final Object extra;

  public ResultConsumer(@NonNull Object target2, Object extra2, int kind2) {
    this.kind = kind2;
    this.target = target2;
    this.extra = extra2;
  }

  @Override
  public final void accept(Object obj) {
    switch (this.kind) {
      case 0:
        BaseRenderView.PageRenderer pVar = (BaseRenderView.PageRenderer) target;
        BaseRenderView.BitmapRequest xVar = (BaseRenderView.BitmapRequest) extra;
        Bitmap bitmap = (Bitmap) obj;
        if (xVar != null) {
          IssuePage issuePage = pVar.pageInfo;
          // The bitmap is taken only when the request still matches the renderer's current page
          // and is not null; otherwise it is ignored.
          if (issuePage != null && xVar.pageNumber == issuePage.pageNumber && bitmap != null) {
            Bitmap bitmap2 = pVar.cachedBitmap;
            pVar.cachedBitmap = bitmap;
            if (pVar.cachedBitmap != null) {
              // Scale maps bitmap pixels to page width: a bounds width of 1200 and a bitmap width
              // of 600 give 2.0.
              pVar.scale = ((float) pVar.pageInfo.bounds.width) / ((float) pVar.cachedBitmap.getWidth());
            } else {
              pVar.scale = 1.0f;
            }
            // The old bitmap is recycled only after the new one has replaced it and a redraw is
            // queued.
            pVar.baseRenderView.postInvalidate();
            if (bitmap2 != null) {
              bitmap2.recycle();
              return;
            }
            return;
          }
          return;
        }
        return;
      default:
        CreatePageSetContextView createPageSetContextView = (CreatePageSetContextView) this.target;
        Set set = (Set) this.extra;
        // If the reply has no issue member, get returns null and this line throws.
        String asString = ((JsonElement) obj).getAsJsonObject().get("issue").getAsString();
        createPageSetContextView.pageSetView.setSelectedPages(set);
        createPageSetContextView.pageSetView.setIssueId(asString);
        createPageSetContextView.pageSetView.setEnabled(NetworkUtils.notifyIfStateChanged());
        return;
    }
  }
}
