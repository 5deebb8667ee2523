/*
 * Task that scrolls the slider's host newspaper view to a given page index. It does nothing when
 * the slider has no host attached at the moment it runs.
 */
package app.pageslider;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import app.newspaper.actions.NewspaperViewHolder;

public final class PageScrollTask implements Runnable {

    public final PageSliderView pageSliderView;
    public final int pageIndex;

    public PageScrollTask(PageSliderView pageSliderView, int pageIndex) {
        this.pageSliderView = pageSliderView;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        PageSliderView pageSliderView = this.pageSliderView;
        int pageIndex = this.pageIndex;
        NewspaperViewHolder host = pageSliderView.newspaperHost;
        // The host is read when the task runs rather than when it is constructed, so a host set or
        // cleared in between is respected.
        if (host != null) {
            NewspaperView newspaperView = host.view;
            String pendingId = NewspaperView.pendingArticleId;
            newspaperView.scrollToCurrentPage(pageIndex);
        }
    }
}
