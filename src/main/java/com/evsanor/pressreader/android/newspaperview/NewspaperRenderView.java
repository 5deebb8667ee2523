/*
 * Hosts one page view, single-page or double-page as a styled attribute selects, and overlays
 * reusable logo and progress markers on it. showLogo takes a free marker or the one already tagged
 * with the page and places it. Once a loader is set through setPdfDocumentController, showLogo
 * also fills the marker's bar through updateProgress. hideLogos moves every marker aside and frees
 * it for reuse.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;

import images.ArticleImageLoader;
import app.article.model.PartialDownloadUrl;

import java.util.ArrayList;

public class NewspaperRenderView extends CoordinatorLayout {
    /**
     * A marker's tag holds the page index it shows, or null when it is free; markers are reused
     * and never removed.
     */
    public ArrayList<LogoLoaderLayout> logoLoaders = new ArrayList<>();
    public ArticleImageLoader pdfDocumentController;
    public BaseRenderView currentView;

    public NewspaperRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewspaperRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewspaperRenderView, defStyle, 0);
        // Attribute index 0 picks the child: 0, which is also the default, gives the single-page
        // view, and any other value gives the double-page view.
        if (a.getInt(0, 0) == 0) {
            currentView = new SinglePageNewspaperView(context, null);
        } else {
            currentView = new DoublePageNewspaperView(context, null);
        }
        addView(currentView, 0);

        a.recycle();
    }

    public BaseRenderView getCurrent() {
        return currentView;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        View currentView = this.currentView;
        if (currentView instanceof DoublePageNewspaperView) {
            // The double-page view receives each event first, and the layout then decides
            // interception as usual.
            currentView.dispatchTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setPdfDocumentController(ArticleImageLoader pdfDocumentController) {
        this.pdfDocumentController = pdfDocumentController;
    }

    public final void hideLogos() {
        for (LogoLoaderLayout view : logoLoaders) {
            // The marker is moved aside rather than removed, and the null tag lets showLogo reuse
            // it.
            view.setTranslationX(-500.0f);
            view.setTag(null);
        }
    }

    public final void showLogo(Integer pageIndex, float xPosition, boolean logoVisibility, boolean progressVisibility) {
        LogoLoaderLayout logoLoaderLayout = null;
        for (LogoLoaderLayout view : logoLoaders) {
            // The first marker in list order that is either free or already tagged with this page
            // is taken.
            if (view.getTag() == null || view.getTag().equals(pageIndex)) {
                logoLoaderLayout = view;
                break;
            }
        }
        if (logoLoaderLayout == null) {
            logoLoaderLayout = new LogoLoaderLayout(getContext(), null);
            logoLoaderLayout.getProgressBar().setVisibility(GONE);
            logoLoaderLayout.getProgressBar2().setMax(100);
            logoLoaderLayout.getProgressBar2().setVisibility(VISIBLE);
            addView(logoLoaderLayout);
            ((CoordinatorLayout.LayoutParams) logoLoaderLayout.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            logoLoaders.add(logoLoaderLayout);
        }
        logoLoaderLayout.setTag(pageIndex);
        logoLoaderLayout.setLogoVisibility(logoVisibility ? INVISIBLE : VISIBLE);
        logoLoaderLayout.getProgressBar2().setVisibility(progressVisibility ? GONE : VISIBLE);
        // Centres the marker on xPosition: an x of 300 with a logo width of 80 gives a translation
        // of 260.
        logoLoaderLayout.setTranslationX(xPosition - logoLoaderLayout.getLogoWidth() / 2.0f);
        if (pdfDocumentController != null) {
            updateProgress(pageIndex, logoLoaderLayout);
        }
    }

    public final void updateProgress(Integer pageIndex, LogoLoaderLayout logoLoaderLayout) {
        ArticleImageLoader controller = pdfDocumentController;
        int page = pageIndex;
        int progress = 0;
        // pageIndex is unboxed, so it must not be null.
        if (controller.pdfDocument != null) {
            // the whole document is already available
            progress = 100;
        } else {
            synchronized (controller.partialDownloads) {
                // progress of the partial download that covers this page
                for (PartialDownloadUrl download : controller.partialDownloads.keySet()) {
                    // Bounds are inclusive and the first match wins; a page covered by no download
                    // keeps progress 0.
                    if (page >= download.firstPage && page <= download.lastPage) {
                        progress = download.progress;
                        break;
                    }
                }
            }
        }
        // A progress of 0 or less, or of 100, shows an indeterminate bar; page 5 in a download of
        // pages 3 to 7 at 40 shows a determinate bar at 40.
        logoLoaderLayout.getProgressBar2().setIndeterminate(progress <= 0 || progress == 100);
        logoLoaderLayout.getProgressBar2().setProgress(progress);
    }
}
