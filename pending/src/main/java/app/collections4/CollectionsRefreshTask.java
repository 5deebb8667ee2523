/*
 * Refreshes a publication's collections after they have been synced. It first tells the core
 * provider that the publication's collections changed. Then it fetches the article collections for
 * the publication's display title through the repository, wrapped with a PageEventHandler built
 * from the source.
 */
package app.collections4;

import app.article.model.CopyArticleListener;

import bq.ConsumerSingleObserver;

import com.evsanor.pressreader.android.newspaperview.ThrowableLogConsumer;

import hq.k_2;

import java.util.Objects;

import app.di2.AppComponent2;

import app.newspaper.actions.PageEventHandler;

import xp.Action;

public final class CollectionsRefreshTask implements Action {
    public final DefaultCollectionSource source;

    @Override
    public final void run() {
        DefaultCollectionSource defaultCollectionSource = this.source;
        Objects.requireNonNull(defaultCollectionSource);
        AppComponent2.get().getCoreDProvider.notifyCollectionsChanged(defaultCollectionSource.publication);
        // The fetch is subscribed with CopyArticleListener for success and ThrowableLogConsumer
        // for errors; the observer is not kept, so run returns without waiting.
        new k_2<>(defaultCollectionSource.collectionStore.fetchArticleCollections(defaultCollectionSource.service, defaultCollectionSource.publication.getDisplayTitle()), new PageEventHandler(defaultCollectionSource, 1)).c(new ConsumerSingleObserver<>(CopyArticleListener.INSTANCE, ThrowableLogConsumer.INSTANCE));
    }

    public CollectionsRefreshTask(DefaultCollectionSource defaultCollectionSource) {
        this.source = defaultCollectionSource;
    }
}
