/*
 * Runnable whose kind selects the work. Only kind 0 acts, treating first as a slider controller
 * and second as a list of updated issue pages. For each page shown in a currently bound row, it
 * refreshes the left or right image whose load was already requested, then invalidates the whole
 * adapter. Nothing happens unless the slider reports its adapters ready.
 */
package app.pageslider;

import app.article.model.IssuePage;


import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import java.util.List;
import java.util.Objects;


import app.logging.ErrorLogger;

public final class PageSliderRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public PageSliderRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PageSliderController callback = (PageSliderController) this.first;
                List list = (List) second;
                PageSliderView pageSliderView = callback.pageSliderView;
                if (pageSliderView.areAdaptersReady()) {
                    PageSliderAdapter adapter = (PageSliderAdapter) pageSliderView.pageView.getAdapter();
                    RecyclerView pageView = pageSliderView.pageView;
                    Objects.requireNonNull(adapter);
                    for (Object obj : list) {
                        int indexOfPage = adapter.indexOfPage((IssuePage) obj);
                        // -1 means the page is not in the adapter. A non-null holder means the row
                        // is currently bound, so unbound rows are skipped here.
                        if (indexOfPage != -1) {
                            PageSliderViewHolder pageSliderViewHolder = (PageSliderViewHolder) pageView.findViewHolderForAdapterPosition(indexOfPage);
                            if (pageSliderViewHolder != null) {
                                // A row can hold two pages, so left and right are checked
                                // separately, and a page equal to both updates both.
                                if (obj.equals(pageSliderViewHolder.item.leftPage)) {
                                    PageSliderPageView leftPageView = pageSliderViewHolder.pageView;
                                    // Only views that have already requested an image are
                                    // refreshed, so views that never started loading stay idle.
                                    if (leftPageView.loadRequested) {
                                        leftPageView.updateImage(true);
                                    }
                                }
                                if (obj.equals(pageSliderViewHolder.item.rightPage)) {
                                    PageSliderPageView rightPageView = pageSliderViewHolder.pageViewRight;
                                    if (rightPageView.loadRequested) {
                                        rightPageView.updateImage(true);
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the loop so that all rows are rebound, including ones not found
                    // above.
                    adapter.notifyDataSetChanged();
                }
                return;

            default:
                // No other kind is used.
                return;
        }
    }
}
