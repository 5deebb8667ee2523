/*
 * Adds horizontal padding at the two ends of the page strip: the first item gets its extraSpacing
 * on the left and the last item its own on the right, letting the end pages scroll away from the
 * edges.
 */
package com.evsanor.pressreader.android.pageslider;

import app.pageslider.PageSliderAdapter;
import app.pageslider.PageSliderItem;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PageSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        PageSliderAdapter adapter = (PageSliderAdapter) parent.getAdapter();
        PageSliderItem item = adapter.getItem(index);
        int left = index == 0 ? item.extraSpacing : 0;
        // index != 0 keeps a single-item strip from getting right padding as well.
        int right = index != 0 && index == parent.getAdapter().getItemCount() - 1 ? item.extraSpacing : 0;
        outRect.set(left, 0, right, 0);
    }
}
