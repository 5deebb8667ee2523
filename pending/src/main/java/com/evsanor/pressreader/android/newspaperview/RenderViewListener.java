/*
 * Carries a BaseRenderView as a PageLoader listener; this class declares no callbacks of its own.
 */
package com.evsanor.pressreader.android.newspaperview;

import imaging.PageLoader;

public final class RenderViewListener implements PageLoader.Listener {
  public final BaseRenderView renderView;

  public RenderViewListener(BaseRenderView baseRenderView) {
    renderView = baseRenderView;
  }
}
