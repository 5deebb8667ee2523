/*
 * Rx Action that refreshes the render view's display box and then posts a redraw; with no render
 * view it does nothing. It matches MultiActionConsumer id 0 without the result and issue checks.
 */
package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

public final class ViewRefreshTask implements io.reactivex.functions.Action {
  public final NewspaperView view;

  public ViewRefreshTask(NewspaperView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    NewspaperView newspaperView = this.view;
    BaseRenderView baseRenderView = newspaperView.renderView;
    if (baseRenderView != null) {
        baseRenderView.getDisplayBox().refresh();
        newspaperView.renderView.postInvalidate();
    }
  }
}
