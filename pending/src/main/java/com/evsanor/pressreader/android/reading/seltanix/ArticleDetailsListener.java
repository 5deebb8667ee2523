package com.evsanor.pressreader.android.reading.seltanix;

import app.di2.AppComponent2;

import navigation.ActivityProvider;

import app.translation.ArticleToolsHost;

/**
 * Forwards article tool actions to the details view that owns this listener.
 */
public final class ArticleDetailsListener implements ArticleToolsHost.ArticleActionListener {

    public final ArticleDetailsView detailsView;

    public ArticleDetailsListener(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }

    @Override
    public final void onTopAction() {
        // Navigates home from the base activity resolved from the view's context.
        AppComponent2.getInstance().getNavigator().openHome(ActivityProvider.getBaseActivity(this.detailsView.getContext()));
    }

    @Override
    public final void onClose() {
        // Closing is reported to the view's listener as a data refresh.
        this.detailsView.listener.onDataRefreshed();
    }
}
