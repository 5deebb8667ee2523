/*
 * Forwards scroll positions from a ParallaxScrollView to a shared ScrollCoordinator. The details
 * view and the scroll view are stored alongside the coordinator, but onScroll hands only scrollY
 * and deltaY on.
 */
package app.article.popup;

import gestures.ScrollCoordinator;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;

public final class ParallaxScrollListener implements ParallaxScrollView.OnScrollListener {
    public final ArticleDetailsView detailsView;
    public final ParallaxScrollView scrollView;
    /**
     * Shared scroll state; each scroll event reaches it unchanged.
     */
    public final ScrollCoordinator data;

    public ParallaxScrollListener(ArticleDetailsView articleDetailsView, ParallaxScrollView parallaxScrollView, ScrollCoordinator parallaxState) {
        this.detailsView = articleDetailsView;
        this.scrollView = parallaxScrollView;
        this.data = parallaxState;
    }

    /** Scrolling of the article moves the toolbar and the lead image with it. */
    @Override
    public final void onScroll(int scrollY, int deltaY) {
        this.data.onScroll(scrollY, deltaY);
    }
}
