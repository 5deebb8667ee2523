/*
 * One page cell of the slider. bind attaches it to a page, sizes it from the page's decoded bounds
 * at a fixed image height, and shows the current-page indicator when the current page falls inside
 * this page's group range. The preview comes from the controller's image cache when a usable
 * bitmap is there; otherwise a background load fills it. Results are applied on the main thread by
 * setImage. Subclasses change the layout, measured width and load height through the overridable
 * getters.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.di2.AppComponent2;

import images.ArticleImageLoader;

import com.evsanor.globe2go.android.R;

import display.DisplayUtils;

import imaging.PageBitmapLoader;

import app.article.model.IssuePage;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PageSliderPageView extends LinearLayout {
    static {
        // The value is read but not kept.
        AppComponent2.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.slider_item_width);
    }
    /**
     * This is read once when the class loads, and both getImageHeight and the default
     * getPageImageHeight return it.
     */
    public static int imageHeight = AppComponent2.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
    public IssuePage page;
    public final TextView pageNumberText;
    public final ImageView previewImage;
    public PageSliderController controller;
    public int imageWidth;
    public Disposable loadSubscription;
    /**
     * Set from controller.getPageRange during bind. It is null when the page belongs to no group.
     */
    public int[] pageRange;
    public boolean loadRequested;
    public final View rootView;
    public final View currentIndicator;
    public final View divider;
    public View tintView;
    public View logoView;

    public PageSliderPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout comes from getLayoutId, so a subclass can supply its own. The lookups below
        // expect these ids in it, and only divider is checked for null later.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        rootView = findViewById(R.id.pageSliderRoot);
        currentIndicator = findViewById(R.id.viewSliderCurrent);
        divider = findViewById(R.id.viewDivider);
        pageNumberText = findViewById(R.id.txtPageNumber);
        previewImage = findViewById(R.id.imagePreview);
        tintView = findViewById(R.id.imageTint);
        logoView = findViewById(R.id.logo);
    }

    /**
     * The tint is shown for stale entries, and the logo is shown when the entry is complete or has
     * no bitmap.
     */
    private void setImage(PageSliderController.CachedImage cached) {
        previewImage.setImageBitmap(cached.bitmap);
        tintView.setVisibility(cached.stale ? View.VISIBLE : View.INVISIBLE);
        logoView.setVisibility(cached.complete || cached.bitmap == null ? View.VISIBLE : View.INVISIBLE);
    }

    public int getLayoutId() {
        return R.layout.page_slider_page;
    }

    /**
     * Binding a null page hides the cell, zeroes its width and cancels any load. The other steps
     * run only for a real page.
     */
    public final void bind(PageSliderController controller, IssuePage newPage, IssuePage currentPage) {
        IssuePage previous = page;
        page = newPage;
        setVisibility(page == null ? GONE : VISIBLE);
        if (page == null) {
            imageWidth = 0;
            cancelLoad();
            return;
        }
        this.controller = controller;
        pageRange = controller.getPageRange(page);
        // Right-to-left layouts align the page number to the right.
        pageNumberText.setGravity(page != null && page.layout.isRightToLeft() ? Gravity.RIGHT : Gravity.LEFT);
        imageWidth = computeImageWidth();
        // The width is written straight into the existing layout params, and no new layout is
        // requested here.
        rootView.getLayoutParams().width = imageWidth;
        if (DisplayUtils.isLargeScreen() && newPage != null) {
            pageNumberText.setText(newPage.label);
        }

        // This works for both range lengths. {5} matches only page 5, while {4, 7} matches pages 4
        // through 7.
        // A page of no group (the grouping was cut short) has no range and no indicator.
        boolean indicate = currentPage != null && pageRange != null &&
                currentPage.pageNumber >= pageRange[0] &&
                currentPage.pageNumber <= pageRange[pageRange.length - 1];
        currentIndicator.setVisibility(indicate ? VISIBLE : INVISIBLE);
        if (divider != null) {
            divider.setVisibility(!indicate ? VISIBLE : INVISIBLE);
        }
        ViewGroup.LayoutParams params = logoView.getLayoutParams();
        // The logo width is the image width minus 10dp, capped at 60dp. At density 2, a 100px
        // image gives min(80, 120) = 80, and a 200px image gives min(180, 120) = 120.
        params.width = Math.min(imageWidth - (int) (10f * DisplayUtils.density), (int) (60f * DisplayUtils.density));
        // Only a change of page cancels the load and clears the image. Rebinding the same page
        // keeps its bitmap and any load in progress.
        if (previous == null || !previous.equals(page)) {
            cancelLoad();
            previewImage.setImageBitmap(null);
        }
        // Passing false lets a load already in progress finish instead of restarting it.
        updateImage(false);
    }

    public int computeImageWidth() {
        // The width comes from the page's decoded bounds at the base image height.
        // PageSliderCompactPageView overrides this method to measure at its own height.
        return PageBitmapLoader.decodeBounds(page.layout.getIssue(), page.pageNumber, getImageHeight()).outWidth;
    }

    public static int getImageHeight() {
        return imageHeight;
    }

    /**
     * The subscription is disposed only if still live and is then cleared, so calling this again
     * does nothing.
     */
    public final void cancelLoad() {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        loadSubscription = null;
    }

    /**
     * A cached entry is reused only if its bitmap is present and not recycled. A stale, incomplete
     * entry whose page the filter now accepts has its stale flag cleared before reuse. Without a
     * usable entry, a loader runs on the io scheduler, and either way setImage receives the result
     * on the main thread.
     */
    public final void loadImage() {
        cancelLoad();
        int pageImageHeight = getPageImageHeight();
        Single<PageSliderController.CachedImage> single = null;
        synchronized (controller.imageCache) {
            PageSliderController.CachedImage cached = controller.imageCache.get(page);
            if (cached != null) {
                Bitmap bitmap = cached.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (cached.stale && !cached.complete) {
                        ArticleImageLoader pageFilter = controller.pageFilter;
                        if (pageFilter != null && pageFilter.accepts(page.pageNumber)) {
                            cached.stale = false;
                        }
                    }
                    single = Single.just(cached);
                }
            }
        }
        if (single == null) {
            // This is the loader in app.pageslider, not the imaging class of the same name
            // imported above, which only decodes bounds.
            single = Single.create(new app.pageslider.PageBitmapLoader(controller, page, pageImageHeight)).subscribeOn(Schedulers.io());
        }
        loadSubscription = single.observeOn(AndroidSchedulers.mainThread()).subscribe(this::setImage);
    }

    /**
     * With allowStale set, the image is always reloaded. Otherwise nothing happens while a load is
     * running. When idle, a stale, incomplete entry for a page the filter now accepts is evicted
     * so it reloads. A remaining entry is shown at once on the calling thread.
     */
    public final void updateImage(boolean allowStale) {
        if (page == null) {
            return;
        }
        loadRequested = true;
        if (allowStale) {
            loadImage();
        }
        else if (loadSubscription == null || loadSubscription.isDisposed()) {
            PageSliderController.CachedImage cached;
            synchronized (controller.imageCache) {
                PageSliderController.CachedImage current = controller.imageCache.get(page);
                if (current != null && !current.complete && current.stale) {
                    ArticleImageLoader pageFilter = controller.pageFilter;
                    if (pageFilter != null && pageFilter.accepts(page.pageNumber)) {
                        controller.imageCache.remove(page);
                    }
                }
                cached = controller.imageCache.get(page);
            }
            if (cached != null) {
                setImage(cached);
            }
            else {
                loadImage();
            }
        }
    }

    /**
     * This is the height handed to the background loader. Subclasses may override it without
     * affecting computeImageWidth.
     */
    public int getPageImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }
}
