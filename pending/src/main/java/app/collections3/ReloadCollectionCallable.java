/*
 * Removes a collection when called. It first changes the offline action store according to whether
 * the collection has an offline id. It then applies RemoveCollectionAction to the matching entry
 * of the collections cache through CollectionsRepository.updateCachedCollection and returns the
 * resulting JSON array.
 */
package app.collections3;

import app.collections.actions.RemoveCollectionAction;
import app.fallback.ErrorFallback;
import app.offline.OfflineActionFactory;
import app.offline.actions.DeleteCollectionAction;
import app.offline.db.OfflineActionStore;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class ReloadCollectionCallable implements Callable {
    public final Collection collection;
    public final CollectionsRepository repository;

    public ReloadCollectionCallable(CollectionsRepository collectionsRepository, Collection collection) {
        this.repository = collectionsRepository;
        this.collection = collection;
    }

    // An unsynced collection only drops its pending offline action; a synced one queues a delete.
    @Override // java.util.concurrent.Callable
    public final Object call() throws FileNotFoundException {
        CollectionsRepository collectionsRepository = this.repository;
        Collection collection = this.collection;
        // An offlineId of -1 marks a collection without an offline id. Any other value, for
        // example 42, deletes the stored entry keyed by 42. A null offlineId throws here.
        if (collection.offlineId.longValue() != -1) {
            OfflineActionStore.delete(ErrorFallback.getService(), collection.offlineId);
        } else {
            OfflineActionFactory.insert(ErrorFallback.getService(), new DeleteCollectionAction(collection.id));
        }
        // The cache edit runs after the store change in both branches. It throws if the cache file
        // cannot be opened.
        return collectionsRepository.updateCachedCollection(collection, RemoveCollectionAction.INSTANCE);
    }
}
