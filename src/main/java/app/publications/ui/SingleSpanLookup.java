/*
 * Span lookup that gives every position exactly one span, whatever the grid's span count.
 */
package app.publications.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class SingleSpanLookup extends GridLayoutManager.SpanSizeLookup {

    @Override
    public int getSpanSize(int position) {
        return 1;
    }

}
