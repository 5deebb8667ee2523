/*
 * Page slider cell for the compact layout. It measures its width from the page's decoded bounds at
 * the compact image height, and PageSliderCompact's adapter also uses that height. The height is
 * read once from the application's resources when the class loads.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;

import app.di2.AppComponent2;

import com.evsanor.globe2go.android.R;

import imaging.PageBitmapLoader;

public class PageSliderCompactPageView extends PageSliderPageView {
    /**
     * This is static and set when the class loads, so a later change to the resources' dimension
     * is not picked up.
     */
    public static int compactImageHeight = AppComponent2.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);

    static {
        // The value is read but not kept.
        AppComponent2.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_width);
    }

    public PageSliderCompactPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_slider_page_compact;
    }

    @Override
    public final int computeImageWidth() {
        // This measures at compactImageHeight instead of the base class height, so a cell's width
        // keeps the page's aspect ratio at the compact size.
        return PageBitmapLoader.decodeBounds(page.layout.getIssue(), page.pageNumber, compactImageHeight).outWidth;
    }
}
