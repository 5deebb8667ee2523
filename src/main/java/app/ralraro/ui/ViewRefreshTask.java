/*
 * Runnable that, when run, invalidates and requests layout for up to four views captured at
 * construction.
 */
package app.ralraro.ui;

import android.view.View;
import android.widget.TextView;

public final class ViewRefreshTask implements Runnable {
    public final TextView primaryView;
    public final TextView secondaryView;
    public final View tertiaryView;
    public final View quaternaryView;

    @Override
    public final void run() {
        TextView textView1 = primaryView;
        TextView textView2 = secondaryView;
        View view1 = tertiaryView;
        View view2 = quaternaryView;
        // The first view is required. The other three are each skipped when null, so callers may
        // pass null for any of them, and each view is invalidated before layout is requested.
        textView1.invalidate();
        textView1.requestLayout();
        if (textView2 != null) textView2.invalidate();
        if (textView2 != null) textView2.requestLayout();
        if (view1 != null) view1.invalidate();
        if (view1 != null) view1.requestLayout();
        if (view2 != null) view2.invalidate();
        if (view2 != null) view2.requestLayout();
    }

    public ViewRefreshTask(TextView textView1, TextView textView2, View view1, View view2) {
        this.primaryView = textView1;
        this.secondaryView = textView2;
        this.tertiaryView = view1;
        this.quaternaryView = view2;
    }
}
