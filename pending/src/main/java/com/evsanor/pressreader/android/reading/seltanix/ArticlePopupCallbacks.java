/*
 * Adapts the popup presenter's host callbacks onto a BookmarksRestrictedListener. Clicks open the
 * article and long clicks open its menu, while holds and ignored search events are dropped. Mode,
 * shared object and refresh are answered from whatever details view the listener's view provider
 * returns at the time, if any.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.view.View;

import app.article.model.Article;

import org.jetbrains.annotations.NotNull;

import app.article.popup.ArticleViewMode;

import app.search.AdvSearchQuery;

public final class ArticlePopupCallbacks implements ArticlePopupPresenter.ArticlePopupListener {
    public final BookmarksRestrictedListener restrictedListener;

    public ArticlePopupCallbacks(BookmarksRestrictedListener bookmarksRestrictedListener) {
        this.restrictedListener = bookmarksRestrictedListener;
    }

    @Override // com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter.ArticlePopupListener
    public final void onArticleClick(Article article) {
        this.restrictedListener.openArticle(article);
    }

    @Override // com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter.ArticlePopupListener
    public final void onArticleHold(Article article) {
    }

    @Override // com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter.ArticlePopupListener
    public final void onArticleLongClick(Article article, View view) {
        this.restrictedListener.openArticleMenu(article);
    }

    @Override // com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter.ArticlePopupListener
    public final void onIgnoredEvent(AdvSearchQuery advSearchQuery) {
    }

    /**
     * Returns ArticleViewMode.None both when the provider has no view and when the view reports no
     * mode, so callers never get null.
     */
    @Override
    @NotNull
    public final ArticleViewMode getMode() {
        ArticleDetailsView articleDetailsView = this.restrictedListener.viewProvider.invoke();
        ArticleViewMode mode;
        if (articleDetailsView != null) {
            mode = articleDetailsView.getMode();
        } else {
            mode = null;
        }
        return mode == null ? ArticleViewMode.None : mode;
    }

    /**
     * Returns the owner's stored shared object when there is one; otherwise it asks the owner to
     * create one.
     */
    @Override
    @NotNull
    public final Object getSharedObject() {
        BookmarksRestrictedListener owner = this.restrictedListener;
        Object sharedObject = owner.sharedObject;
        return sharedObject == null ? owner.createSharedObject() : sharedObject;
    }

    /**
     * The string is ignored. The current view, if any, is bound again with the article, issue,
     * service, page set, comments state and search query it already holds.
     */
    @Override
    public final void refresh(String str) {
        ArticleDetailsView articleDetailsView2 = this.restrictedListener.viewProvider.invoke();
        if (articleDetailsView2 != null) {
            articleDetailsView2.bindArticle(articleDetailsView2.article, articleDetailsView2.issue, articleDetailsView2.service, articleDetailsView2.pageSet, articleDetailsView2.commentsExpanded, articleDetailsView2.searchQuery);
        }
    }
}
