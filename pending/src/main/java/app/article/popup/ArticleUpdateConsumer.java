/*
 * Merges a freshly loaded article into the article a details view already shows, then rebuilds the
 * view from it. Fields are copied one by one onto the view's own article object rather than
 * replacing that object. The cover, lead image, header, body and vote views are then refreshed and
 * the images rebound. Last, the shared article store is updated and the view's listener is told.
 */
package app.article.popup;

import android.text.TextUtils;

import app.article.model.Article;
import app.di2.AppComponent2;
import app.seltanix.render.VoteController;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

public final class ArticleUpdateConsumer implements xp.e_2 {
    public final ArticleDetailsView detailsView;
    /**
     * When true, images are rebound even if the view reports that content should be hidden.
     */
    public final boolean forceReload;

    public ArticleUpdateConsumer(ArticleDetailsView articleDetailsView, boolean z) {
        this.detailsView = articleDetailsView;
        this.forceReload = z;
    }

    @Override
    public final void accept(Object obj) {
        ArticleDetailsView articleDetailsView = this.detailsView;
        boolean z = this.forceReload;
        Article article = (Article)obj;
        articleDetailsView.loadPending = false;
        articleDetailsView.article.scale = 0.0f;
        articleDetailsView.article.titleLines = article.titleLines;
        articleDetailsView.article.rootLayout = article.rootLayout;
        articleDetailsView.article.cover = article.cover;
        articleDetailsView.article.headline = article.headline;
        articleDetailsView.article.subhead = article.subhead;
        articleDetailsView.article.fallbackTitle = article.fallbackTitle;
        articleDetailsView.article.caption = article.caption;
        articleDetailsView.article.images = article.images;
        articleDetailsView.article.bodyLines = article.bodyLines;
        articleDetailsView.article.bodyLinesHyphenated = article.bodyLinesHyphenated;
        articleDetailsView.article.hasOverflow = article.hasOverflow;
        articleDetailsView.article.pageDepth = article.pageDepth;
        articleDetailsView.article.pageHeight = article.pageHeight;
        articleDetailsView.article.pageWidth = article.pageWidth;
        // pageBase and categoryName are overwritten only by non-empty values. For example, a
        // category name set earlier survives a response whose category name is empty or null.
        if (!TextUtils.isEmpty(article.pageBase)) {
            articleDetailsView.article.pageBase = article.pageBase;
        }
        if (!TextUtils.isEmpty(article.categoryName)) {
            articleDetailsView.article.categoryName = article.categoryName;
        }
        articleDetailsView.article.mode = article.mode;
        // Runs only after every field is copied, because the cover, lead image, header and body
        // are built from the merged article.
        articleDetailsView.resolveCoverImage(articleDetailsView.article, articleDetailsView.selectedImage);
        articleDetailsView.updateLeadImage(articleDetailsView.getImageMaxWidth());
        articleDetailsView.bindArticleHeader();
        articleDetailsView.buildContentViews();
        VoteController voteController = articleDetailsView.votePresenter;
        if (voteController != null) {
            voteController.updateVoteViews();
        }
        // Hidden content with forceReload false skips the rebind; with forceReload true the images
        // are rebound anyway.
        if (!articleDetailsView.shouldHideContent() || z) {
            articleDetailsView.articleImages.bind(articleDetailsView.pendingImages, articleDetailsView.selectedImage, articleDetailsView.imageOwner, articleDetailsView.getImageMaxWidth());
        }
        // The store receives the loaded article, while the listener receives the view's merged
        // copy.
        AppComponent2.get().articleStore().update(article);
        articleDetailsView.listener.onArticleUpdated(articleDetailsView.article);
        articleDetailsView.refreshViews();
    }
}
