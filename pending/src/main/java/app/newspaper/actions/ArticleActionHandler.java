/*
 * Turns article callbacks from one NewspaperView into changes on that view, using the article and
 * page index fixed at construction. Title and page-count updates rewrite every article in the
 * issue layout that matches a cid, then refresh the top FlowFragment's adapter so its list
 * redraws. Page-count updates also rebuild the current render view's display box. onRefresh
 * reopens the issue through the router, aimed at the stored article or, failing that, the stored
 * page. onCloseRequested clears reading state and the highlight.
 */
package app.newspaper.actions;

import android.os.Bundle;
import android.view.View;

import app.actions.ArticleCallbacks;
import app.article.model.Article;
import app.article.model.IssueLayout;
import app.article.popup.ArticleViewMode;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import fragment.BaseFragment2;

public final class ArticleActionHandler extends ArticleCallbacks {
    public final NewspaperView newspaperView;
    public final Article article;
    public final int pageIndex;

    @Override
    public void onArticleSelected(String articleCid, String articleTitle) {
        // A null article map means the issue layout is not loaded, and the callback then does
        // nothing.
        IssueLayout articleMap = newspaperView.issue.articleMap;
        if (articleMap != null) {
            // One cid can match several articles; each gets the new title, and the adapter is
            // notified once per match.
            for (Article article : articleMap.findArticles(articleCid)) {
                article.legacyTitle = articleTitle;
                RouterFragment router = newspaperView.flowRouter;
                if (router != null) {
                    BaseFragment2 fragment = router.getTopBaseFragment();
                    // Only a FlowFragment on top of the router has an adapter to refresh; any
                    // other top fragment is left untouched.
                    if (fragment instanceof FlowFragment)
                        ((FlowFragment) fragment).getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCloseRequested() {
        newspaperView.readingMap.clear();
        newspaperView.renderView.setHighlightCurrentArticle(false, article);
        // In single-tap-zoom mode, closing also hides the toolbar.
        if (newspaperView.appSettings.singleTapZoom)
            newspaperView.setToolbarVisible(false);

        if (newspaperView.highlightAnchor != null) {
            newspaperView.windowContainer.removeView(newspaperView.highlightAnchor);
            // Clearing the field after removal means a second close call finds no anchor to
            // remove.
            newspaperView.highlightAnchor = null;
        }
    }

    @Override
    public void onRefresh() {
        // The bundle carries the current issue's title, cid, edition and service name.
        Bundle params = newspaperView.linkOpener.buildIssueBundle(newspaperView.issue.getTitle(), newspaperView.issue.getCid(), newspaperView.issue.getEdition(), newspaperView.issue.getServiceName(), true);
        // An article takes precedence: its title goes under "issue_article_id", and pageIndex is
        // stored under "issue_page" only when there is no article.
        if (article != null) {
            params.putString("issue_article_id", article.getTitle());
        } else {
            params.putInt("issue_page", pageIndex);
        }
        newspaperView.setSystemToolbarVisible(true);
        // The reading tracker is told the issue opened, as a catalog item built from it, before
        // the router opens it.
        newspaperView.readingTracker.onIssueOpened(newspaperView, CatalogItem.fromIssue(newspaperView.issue));
        newspaperView.linkOpener.openIssue(newspaperView.flowRouter, params, 3);
    }

    @Override
    public void onPageChanged(String articleCid, int newPageNumber) {
        IssueLayout articleMap = newspaperView.issue.articleMap;
        if (articleMap != null) {
            for (Article article : articleMap.findArticles(articleCid)) {
                article.pageCount = newPageNumber;
                RouterFragment router = newspaperView.flowRouter;
                if (router != null) {
                    BaseFragment2 fragment = router.getTopBaseFragment();
                    if (fragment instanceof FlowFragment)
                        ((FlowFragment) fragment).getAdapter().notifyDataSetChanged();
                }
            }
            // The display box is updated and the view redrawn whenever the article map exists,
            // even if no article matched the cid.
            BaseRenderView renderView = newspaperView.getCurrentRenderView();
            if (renderView != null) {
                renderView.getDisplayBox().update();
                renderView.postInvalidate();
            }
        }
    }

    @Override
    public void onArticleLongPress(Article article) {
        newspaperView.openArticle(article);
    }

    @Override
    public void onArticleShare(Article article) {
        newspaperView.openArticleFromList(article);
    }

    @Override
    public void onArticleMenu(Article article, View anchor) {
        // The action dialog is dismissed before the article is shown in text mode and made the
        // router's current article.
        newspaperView.dismissPopup(newspaperView.actionDialog);
        newspaperView.flowRouter.showArticle(null, article, null, ArticleViewMode.TextView);
        newspaperView.flowRouter.setCurrentArticle(article);
        newspaperView.setSystemToolbarVisible(true);
    }

    @Override
    public void onDismiss() {
        newspaperView.subscribeToLayout();
    }

    /**
     * article may be null; onRefresh then falls back to the page index.
     */
    public ArticleActionHandler(NewspaperView activity, Article article, int page) {
        super();

        newspaperView = activity;
        this.article = article;
        pageIndex = page;
    }
}
