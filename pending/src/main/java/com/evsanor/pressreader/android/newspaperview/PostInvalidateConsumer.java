package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import androidx.annotation.NonNull;

import com.auth0.android.request.internal.TaskRunnable;

import java.lang.ref.WeakReference;

import functions.ValueCallback;

/**
 * Ignores the received value and posts a task to the view only while the view is still reachable;
 * the weak reference lets the view be collected meanwhile.
 */
public final class PostInvalidateConsumer implements ValueCallback {
  @NonNull public final PageOverlayRenderer owner;
  @NonNull public final WeakReference<View> viewRef;

  public PostInvalidateConsumer(@NonNull PageOverlayRenderer pageOverlayRenderer, @NonNull WeakReference<View> weakReference) {
    owner = pageOverlayRenderer;
    viewRef = weakReference;
  }

  @Override
  public final void accept(Object obj) {
    PageOverlayRenderer pageOverlayRenderer = owner;
    WeakReference<View> weakReference = viewRef;
    View view = (View) weakReference.get();
    if (view != null) {
      view.post(new TaskRunnable(pageOverlayRenderer, weakReference, 1));
    }
  }
}
