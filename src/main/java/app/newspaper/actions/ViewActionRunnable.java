/*
 * Deferred task whose kind picks the target's type. Kind 0 updates the web viewer layout of a
 * NewspaperView. Any other kind updates the section label of a PageSliderView. A target of the
 * wrong type throws ClassCastException.
 */
package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NewspaperView newspaperView = (NewspaperView) target;
                String str = NewspaperView.pendingArticleId;
                newspaperView.updateWebViewerLayout();
                return;
            default:
                ((PageSliderView) target).updateSectionLabel();
                return;
        }
    }

    public ViewActionRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
