/*
 * On any stream value, posts a ViewInvalidateRunnable to the view's queue if the view is still
 * reachable. The view is held weakly, so this consumer does not keep it alive; once the view is
 * collected, values are ignored.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Consumer;

public final class PostInvalidateConsumer implements Consumer<Object> {
  @NonNull public final PageOverlayRenderer owner;
  @NonNull public final WeakReference<View> viewRef;

  public PostInvalidateConsumer(@NonNull PageOverlayRenderer pageOverlayRenderer, @NonNull WeakReference<View> weakReference) {
    owner = pageOverlayRenderer;
    viewRef = weakReference;
  }

  @Override
  public final void accept(Object obj) {
    PageOverlayRenderer pageOverlayRenderer = owner;
    View view = viewRef.get();
    if (view != null) {
      view.post(new ViewInvalidateRunnable(pageOverlayRenderer, viewRef));
    }
  }
}
