/*
 * Describes one slider spread of up to two pages; its width is both page widths plus the shared
 * padding and any end spacing.
 */
package app.pageslider;

import com.evsanor.globe2go.android.R;

import app.di2.AppComponent2;

import app.article.model.IssuePage;

public final class PageSliderItem {
    public static final int PADDING = AppComponent2.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
    public IssuePage leftPage;
    public int leftWidth;
    public IssuePage rightPage;
    public int rightWidth;
    public int extraSpacing;

    public final int totalWidth() {
        return leftWidth + rightWidth + PADDING + extraSpacing;
    }
}
