/*
 * Offsets slider items horizontally by 8dp. The first item gets left +8dp and right -8dp, the last
 * gets left -8dp and right +8dp, and every other item gets -8dp on both sides. At density 2 these
 * are 16px.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import display.DisplayUtils;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // A detached view reports RecyclerView.NO_POSITION (-1) here, which falls into the
        // middle-item case.
        int position = params.getViewAdapterPosition();
        int left = (int) (8f * DisplayUtils.density);
        int right = -left;
        // With a single item, position 0 is both first and last, and the first-item offsets apply.
        if (position != 0) {
            if (position == parent.getAdapter().getItemCount() - 1) {
                right = left;
                left = -right;
            }
            else {
                left = right;
            }
        }
        outRect.set(left, 0, right, 0);
    }
}
