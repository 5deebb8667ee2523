package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Posted to a page view once its renderer has nothing left to wait for: redraws the view if it is
 * still reachable.
 */
public final class ViewInvalidateRunnable implements Runnable {
  @NonNull public final PageOverlayRenderer renderer;
  @NonNull public final WeakReference<View> viewRef;

  public ViewInvalidateRunnable(@NonNull PageOverlayRenderer renderer, @NonNull WeakReference<View> viewRef) {
    this.renderer = renderer;
    this.viewRef = viewRef;
  }

  @Override
  public final void run() {
    View view = viewRef.get();
    if (view != null) {
      view.invalidate();
    }
  }
}
