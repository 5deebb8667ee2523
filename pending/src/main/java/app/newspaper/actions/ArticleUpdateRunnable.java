/*
 * Opens an article in a newspaper view when run, first bringing up the controls if the page slider
 * is visible. Nothing happens while the view has no render view. The article opens only if the
 * render view is already loaded or force is set.
 */
package app.newspaper.actions;

import app.article.model.Article;
import com.evsanor.pressreader.android.NewspaperView;

public final class ArticleUpdateRunnable implements Runnable {
    public final boolean force;
    public final Article request;
    public final NewspaperView view;

    @Override
    public final void run() {
        NewspaperView newspaperView = this.view;
        boolean force = this.force;
        Article article = this.request;
        if (newspaperView.renderView == null) {
            return;
        }
        if (newspaperView.pageSlider.getVisibility() == 0) {
            newspaperView.showControls();
        }
        // With force false and a render view that is not yet loaded, the request is dropped rather
        // than queued.
        if (newspaperView.renderView.isLoaded() || force) {
            newspaperView.renderView.openArticle(article);
        }
    }

    public ArticleUpdateRunnable(NewspaperView newspaperView, boolean force, Article article) {
        this.view = newspaperView;
        this.force = force;
        this.request = article;
    }
}
