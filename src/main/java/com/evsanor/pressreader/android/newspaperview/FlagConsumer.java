/*
 * Reacts to a stream value in one of two ways, chosen by kind. Kind 0 redraws the target
 * PageRenderer's view when the value is true; any other kind schedules a sync for the target
 * Context and ignores the value.
 */
package com.evsanor.pressreader.android.newspaperview;

import androidx.annotation.NonNull;

import android.content.Context;

import io.reactivex.functions.Consumer;

import app.ixnotor.SyncScheduler;

public final class FlagConsumer implements Consumer<Object> {
  public final int kind;
  @NonNull
  public final Object target;

  public FlagConsumer(@NonNull Object obj, int i) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void accept(Object obj) {
    switch (this.kind) {
      case 0:
        BaseRenderView.PageRenderer qVar = (BaseRenderView.PageRenderer) this.target;
        if ((Boolean) obj) {
          qVar.baseRenderView.postInvalidate();
          return;
        }
        return;
      default:
        Context target = (Context) this.target;
        SyncScheduler.schedule(target);
        return;
    }
  }
}
