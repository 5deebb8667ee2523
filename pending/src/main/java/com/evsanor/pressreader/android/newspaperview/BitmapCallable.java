/*
 * Loads the bitmap for a requested page when called and returns it only if the renderer still
 * shows that page. Otherwise it throws, so the caller gets an error instead of a bitmap for a page
 * that is no longer on screen.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public final class BitmapCallable implements Callable {
  public final BaseRenderView.PageRenderer owner;

  @NonNull
  public final BaseRenderView.BitmapRequest request;

  public BitmapCallable(BaseRenderView.PageRenderer pVar, @NonNull BaseRenderView.BitmapRequest xVar) {
    owner = pVar;
    request = xVar;
  }

  @Override
  public final Object call() {
    BaseRenderView.PageRenderer pVar = owner;
    BaseRenderView.BitmapRequest xVar = request;
    Bitmap loadBitmap = pVar.loadBitmap(xVar.pageNumber);
    // The page may have changed while the bitmap was loading
    if (pVar.pageInfo.pageNumber == xVar.pageNumber) {
      return loadBitmap;
    }
    throw new RuntimeException();
  }
}
