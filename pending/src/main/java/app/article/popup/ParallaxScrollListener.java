package app.article.popup;

import app.view.ParallaxState;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;

/**
 * Keeps the details view, scroll view and parallax state it was built with.
 */
public final class ParallaxScrollListener implements ParallaxScrollView.OnScrollListener {
    public final ArticleDetailsView detailsView;
    public final ParallaxScrollView scrollView;
    public final ParallaxState data;

    public ParallaxScrollListener(ArticleDetailsView articleDetailsView, ParallaxScrollView parallaxScrollView, ParallaxState parallaxState) {
        this.detailsView = articleDetailsView;
        this.scrollView = parallaxScrollView;
        this.data = parallaxState;
    }
}
