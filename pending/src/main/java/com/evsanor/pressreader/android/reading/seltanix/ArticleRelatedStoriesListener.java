/*
 * Passes related-story taps from RelatedStoriesView to the article details view's listener. A
 * click opens the related article, and the options action opens its menu against the tapped view.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.view.View;

import app.article.model.Article;

import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView;

public final class ArticleRelatedStoriesListener implements RelatedStoriesView.RelatedStoriesCallbacks {

    public final ArticleDetailsView detailsView;

    public ArticleRelatedStoriesListener(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }

    @Override
    public final void onRelatedStoryClick(Article article) {
        this.detailsView.listener.onRelatedArticleOpened(article);
    }

    @Override
    public final void onRelatedStoryOptions(Article article, View view) {
        this.detailsView.listener.onRelatedArticleMenu(article, 0, 0, view);
    }
}
