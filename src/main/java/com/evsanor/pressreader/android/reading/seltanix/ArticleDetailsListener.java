package com.evsanor.pressreader.android.reading.seltanix;

import app.di2.AppComponent2;

import activity.ActivityProvider;

import app.translation.ArticleToolsHost;
import translation.Translations;

/**
 * Forwards article tool actions to the details view that owns this listener.
 */
public final class ArticleDetailsListener implements ArticleToolsHost.ArticleActionListener {

    public final ArticleDetailsView detailsView;

    public ArticleDetailsListener(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }

    @Override
    public final void onPrimaryAction() {
        // Navigates home from the base activity resolved from the view's context.
        AppComponent2.getInstance().getActivityProvider().openHome(ActivityProvider.getBaseActivity(this.detailsView.getContext()));
    }

    @Override
    public final void onMoreOptions() {
        // Closing is passed on to the view's listener.
        this.detailsView.listener.close();
    }

    @Override
    public final void onTranslationSelected(Translations.Language language) {
        // The details view picks its translation through its own badge, not the tools host.
    }
}
