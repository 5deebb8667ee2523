/*
 * Adapts the controller's pendingCallbacks list of PageSliderItem spreads, each with up to a left
 * and a right page, to a RecyclerView slider. The constructor measures each page's width at the
 * slider image height, gives the first and last spreads half the padding as extra space, and sums
 * everything into totalWidth. Binding loads both page views against the current page and shows
 * section markers or dividers around pages of the current section. When both pages share a
 * section, it merges their titles into one text. Subclasses supply what happens when a page is
 * selected.
 */
package app.pageslider;

import app.newspaper.actions.MultiClickListener;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;

import app.article.model.IssuePage;

import imaging.PageBitmapLoader;

import app.view.RecyclableAdapter;

public abstract class PageSliderAdapter extends RecyclableAdapter {

    public final Context context;
    public final PageSliderController pageSlider;
    public final MultiClickListener clickListener;
    /**
     * Sum of every spread's totalWidth, computed once in the constructor from the widths measured
     * there.
     */
    public int totalWidth;

    public PageSliderAdapter(Context context, PageSliderController pageSlider) {
        this.clickListener = new MultiClickListener(this, 6);
        this.context = context;
        this.pageSlider = pageSlider;

        for (int i = 0; i < this.pageSlider.pendingCallbacks.size(); i++) {
            PageSliderItem pageSliderItem = pageSlider.pendingCallbacks.get(i);
            // A missing page counts as 0 width, so a single-page spread is as wide as its one page
            // plus padding.
            pageSliderItem.leftWidth = pageSliderItem.leftPage != null ? measurePageWidth(pageSliderItem.leftPage) : 0;
            pageSliderItem.rightWidth = pageSliderItem.rightPage != null ? measurePageWidth(pageSliderItem.rightPage) : 0;

            // With PADDING 20, the first and last spreads get 10 extra and the rest 0; a one-item
            // list gets it once, since index 0 is also the last.
            pageSliderItem.extraSpacing = i == 0 || i == this.pageSlider.pendingCallbacks.size() - 1 ? (int) (PageSliderItem.PADDING / 2f) : 0;
        }
        for (PageSliderItem pageSliderItem : this.pageSlider.pendingCallbacks) {
            totalWidth += pageSliderItem.totalWidth();
        }
        setHasStableIds(true);
    }

    public int measurePageWidth(IssuePage page) {
        // The width is the outWidth that decodeBounds fills for the page at
        // PageSliderPageView.imageHeight.
        BitmapFactory.Options options = PageBitmapLoader.decodeBounds(page.layout.getIssue(), page.pageNumber, PageSliderPageView.imageHeight);
        return options.outWidth;
    }

    public abstract void onPageSelected(PageSliderPageView pageView);

    public final PageSliderItem getItem(int position) {
        return pageSlider.pendingCallbacks.get(position);
    }

    /**
     * Linear scan returning the first spread whose left or right page equals the given one; -1 for
     * null or no match.
     */
    public final int indexOfPage(IssuePage page) {
        if (page == null) {
            return -1;
        }
        for (int i = 0; i < pageSlider.pendingCallbacks.size(); i++) {
            PageSliderItem pageSliderItem = pageSlider.pendingCallbacks.get(i);
            if (page.equals(pageSliderItem.leftPage) || page.equals(pageSliderItem.rightPage)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getItemCount() {
        return pageSlider.pendingCallbacks.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageSliderViewHolder pageSliderViewHolder = (PageSliderViewHolder) holder;
        PageSliderController pageSlider = this.pageSlider;

        PageSliderItem item = pageSlider.pendingCallbacks.get(position);

        IssuePage currentPage = pageSlider.getCurrentPage();
        pageSliderViewHolder.item = item;
        // Holders are reused, so alpha and the combined text are reset before this bind sets
        // visibility again.
        pageSliderViewHolder.titleText.setAlpha(1.0f);
        pageSliderViewHolder.titleRightText.setAlpha(1.0f);
        pageSliderViewHolder.doubleText.setAlpha(1.0f);
        pageSliderViewHolder.doubleText.setText("");

        pageSliderViewHolder.pageView.bind(pageSlider, pageSliderViewHolder.item.leftPage, currentPage);
        pageSliderViewHolder.pageViewRight.bind(pageSlider, pageSliderViewHolder.item.rightPage, currentPage);

        // The PageLabel that holds the current page; a neighbouring page counts as the same
        // section only if it maps to this same object.
        PageLabel findMatcher = pageSlider.findMatcher(currentPage);

        // The left marker shows only when the left page and the page before it both carry the
        // current page's section and the left page maps to the same PageLabel. Otherwise the
        // divider shows, if the layout has one. Example: current page, left page and its previous
        // page all in Sports give a visible marker.
        if (pageSliderViewHolder.item.leftPage == null || currentPage == null
                || !pageSliderViewHolder.item.leftPage.section.equals(currentPage.section)
                || pageSlider.findMatcher(pageSliderViewHolder.item.leftPage) != findMatcher
                || pageSliderViewHolder.item.leftPage.getPreviousPage() == null
                || TextUtils.isEmpty(pageSliderViewHolder.item.leftPage.getPreviousPage().section)
                || !pageSliderViewHolder.item.leftPage.getPreviousPage().section.equals(currentPage.section)) {
            pageSliderViewHolder.sectionLeft.setVisibility(View.INVISIBLE);
            if (pageSliderViewHolder.dividerLeft != null) pageSliderViewHolder.dividerLeft.setVisibility(View.VISIBLE);
        } else {
            pageSliderViewHolder.sectionLeft.setVisibility(View.VISIBLE);
            if (pageSliderViewHolder.dividerLeft != null) pageSliderViewHolder.dividerLeft.setVisibility(View.INVISIBLE);
        }

        // Same test for the right side, using the page after the right page.
        if (pageSliderViewHolder.item.rightPage == null || currentPage == null
                || !pageSliderViewHolder.item.rightPage.section.equals(currentPage.section)
                || pageSlider.findMatcher(pageSliderViewHolder.item.rightPage) != findMatcher
                || pageSliderViewHolder.item.rightPage.getNextPage() == null
                || TextUtils.isEmpty(pageSliderViewHolder.item.rightPage.getNextPage().section)
                || !pageSliderViewHolder.item.rightPage.getNextPage().section.equals(currentPage.section)) {
            pageSliderViewHolder.sectionRight.setVisibility(View.INVISIBLE);
            if (pageSliderViewHolder.dividerRight != null) pageSliderViewHolder.dividerRight.setVisibility(View.VISIBLE);
        } else {
            pageSliderViewHolder.sectionRight.setVisibility(View.VISIBLE);
            if (pageSliderViewHolder.dividerRight != null) pageSliderViewHolder.dividerRight.setVisibility(View.INVISIBLE);
        }

        // bindText sets each title's text and visibility first, because the check below reads
        // those visibilities.
        pageSliderViewHolder.bindText(pageSliderViewHolder.item.leftPage, pageSliderViewHolder.titleText);
        pageSliderViewHolder.bindText(pageSliderViewHolder.item.rightPage, pageSliderViewHolder.titleRightText);

        // When both pages share a section and either title would show, one combined title taken
        // from the left page replaces the two separate ones.
        if (pageSliderViewHolder.item.leftPage != null
                && pageSliderViewHolder.item.rightPage != null
                && pageSliderViewHolder.item.leftPage.section.equals(pageSliderViewHolder.item.rightPage.section)
                && (pageSliderViewHolder.titleText.getVisibility() == View.VISIBLE
                || pageSliderViewHolder.titleRightText.getVisibility() == View.VISIBLE)) {

            PageSliderViewHolder.setDirectionalText(pageSliderViewHolder.item.leftPage, pageSliderViewHolder.doubleText);

            pageSliderViewHolder.doubleText.setVisibility(View.VISIBLE);

            pageSliderViewHolder.titleText.setVisibility(View.INVISIBLE);
            pageSliderViewHolder.titleRightText.setVisibility(View.INVISIBLE);

        } else {
            pageSliderViewHolder.doubleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PageSliderViewHolder pageSliderViewHolder = newViewHolder();

        pageSliderViewHolder.pageView.setOnClickListener(clickListener);
        pageSliderViewHolder.pageViewRight.setOnClickListener(clickListener);

        return pageSliderViewHolder;
    }

    public PageSliderViewHolder newViewHolder() {
        // Inflated without a parent, so layout parameters declared on the root element are not
        // applied.
        return new PageSliderViewHolder(LayoutInflater.from(context).inflate(R.layout.page_slider_pages, null));
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so with stable ids enabled, identity follows the index, not the
        // pages shown.
        return position;
    }
}
