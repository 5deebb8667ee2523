/*
 * Emits an empty string on a RenderState's searchHistory subject; only subscribers present at that
 * moment receive it.
 */
package com.evsanor.pressreader.android.newspaperview;

import androidx.annotation.NonNull;

import functions.Procedure;

public final class ClearSearchRunnable implements Procedure {
  @NonNull public final RenderState state;

  public ClearSearchRunnable(@NonNull RenderState renderState) {
    state = renderState;
  }

  @Override
  public final void run() {
    state.searchHistory.emit("");
  }
}
