/*
 * Compact variant of the page slider view. It hides the section list, reports itself as
 * large-screen, and uses the compact layout and compact image height. Page selection sets the
 * controller's current page, marks the page list as active, refreshes adapters, and then queues a
 * scroll of the section list to that page. Items are spaced with SpacingDecoration, and
 * showPageView does nothing here.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.globe2go.android.R;

import display.DisplayUtils;

import imaging.PageBitmapLoader;

import app.article.model.IssuePage;

import app.pageslider.PageNumberVisibilityBinder;
import app.pageslider.PageSliderAdapter;
import app.pageslider.PageSliderViewHolder;

public class PageSliderCompact extends PageSliderView {
    public PageSliderCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The section container is hidden right after the superclass constructor, so a layout
        // without sectionViewParent would fail here.
        findViewById(R.id.sectionViewParent).setVisibility(View.GONE);
    }

    @Override
    public final boolean isLargeScreen() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.page_slider_compact;
    }

    @Override
    public int getPagesHeight() {
        // When pages are shown, the height is the compact image height plus 40dp. At density 2
        // with a 100px image height this gives 100 + 80 = 180. When pages are hidden it is 0.
        return !showPages ? 0 : getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height) + (int) (40f * DisplayUtils.density);
    }

    @Override
    public final void showPageView() { }

    @Override
    public final PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(getContext(), controller) {
            @Override
            public final int measurePageWidth(IssuePage page) {
                // This measures at the same compact height as
                // PageSliderCompactPageView.computeImageWidth, so the adapter's width matches the
                // width the cell gives itself.
                return PageBitmapLoader.decodeBounds(page.layout.getIssue(), page.pageNumber, PageSliderCompactPageView.compactImageHeight).outWidth;
            }

            @Override
            public final PageSliderViewHolder newViewHolder() {
                return new PageNumberVisibilityBinder(LayoutInflater.from(PageSliderCompact.this.getContext()).inflate(R.layout.page_slider_compact_pages, null));
            }

            @Override
            public final void onPageSelected(PageSliderPageView pageView) {
                // The finally block queues the section scroll even when setting the page or
                // refreshing the adapters throws.
                try {
                    PageSliderCompact.this.controller.setCurrentPage(pageView.page);
                    PageSliderCompact.this.activeList = PageSliderCompact.this.pageView;
                    PageSliderCompact.this.refreshAdapters(false, false);
                }
                finally {
                    PageSliderCompact.this.postSectionScroll(pageView.page.pageNumber);
                }
            }
        };
    }

    @Override
    public final RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingDecoration();
    }
}
