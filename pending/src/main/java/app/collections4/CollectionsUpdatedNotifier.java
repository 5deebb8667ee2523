/*
 * Posts the events that follow a page-set collection sync: one event describing the outcome, then
 * CollectionsChangedEvent in every case.
 */
package app.collections4;

import app.model.CollectionsChangedEvent;
import app.model.CollectionsClearedEvent;
import app.model.PageSetCollectionsChangedEvent;
import app.model.PageSetMismatchEvent;

import events.EventBus;

import xp.Action;

import java.util.Objects;
import java.util.Set;

public final class CollectionsUpdatedNotifier implements Action {
    public final Set collections;
    public final Set collectionIds;
    public final PageSetCollectionSource source;

    @Override
    public final void run() {
        PageSetCollectionSource pageSetCollectionSource = this.source;
        Set set = this.collections;
        Set ids = this.collectionIds;
        Objects.requireNonNull(pageSetCollectionSource);
        // A null or empty collection set posts CollectionsClearedEvent, carrying the page set even
        // when it is null.
        if (set == null || set.isEmpty()) {
            EventBus.INSTANCE.post(new CollectionsClearedEvent(pageSetCollectionSource.pageSet));
        } else if (pageSetCollectionSource.pageSet == null || pageSetCollectionSource.pageSet.matchesPages(pageSetCollectionSource.pageIdSet)) {
            EventBus eventBus = EventBus.INSTANCE;
            if (pageSetCollectionSource.pageSet != null) {
                eventBus.post(new PageSetCollectionsChangedEvent(pageSetCollectionSource.pageSet, ids));
            }
        } else {
            // The page set exists but no longer matches the pages.
            EventBus.INSTANCE.post(new PageSetMismatchEvent(pageSetCollectionSource.pageSet));
        }
        EventBus.INSTANCE.post(new CollectionsChangedEvent());
    }

    public CollectionsUpdatedNotifier(PageSetCollectionSource pageSetCollectionSource, Set set, Set ids) {
        this.source = pageSetCollectionSource;
        this.collections = set;
        this.collectionIds = ids;
    }
}
