package com.evsanor.pressreader.android.newspaperview;

import androidx.annotation.NonNull;

import app.di2.AppComponent2;

import functions.ValueCallback;

import app.ixnotor.SyncScheduler;

/**
 * kind 0 requests a redraw only when the value is true; any other kind ignores the value and
 * schedules sync with the app context.
 */
public final class FlagConsumer implements ValueCallback {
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
        BaseRenderView.OverlayLayer qVar = (BaseRenderView.OverlayLayer) this.target;
        Boolean bool = (Boolean) obj;
        if (bool.booleanValue()) {
          qVar.baseRenderView.postInvalidate();
          return;
        }
        return;
      default:
        AppComponent2 target = (AppComponent2) this.target;
        SyncScheduler.schedule(target.appContext);
        return;
    }
  }
}
