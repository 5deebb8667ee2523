/*
 * Listener for CreatePageSetContextView that keeps the article menu popup it belongs to; it
 * overrides no listener methods.
 */
package app.article.popup;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;

public final class PageSetContextCallback implements CreatePageSetContextView.Listener {
    public final ArticleMenuPopup host;

    public PageSetContextCallback(ArticleMenuPopup articleMenuPopup) {
        this.host = articleMenuPopup;
    }
}
