/*
 * Deferred rename: when called, it applies a CollectionNameUpdater with the new name and public
 * flag to the matching entry of the collections cache and returns the full cached array. Neither
 * the server nor the offline action store is involved.
 */
package app.collections3;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class UpdateCollectionCallable implements Callable {
    public final Collection collection;
    public final boolean isPublic;
    public final String name;
    public final CollectionsRepository repository;

    public UpdateCollectionCallable(CollectionsRepository collectionsRepository, Collection collection, String str, boolean z) {
        this.repository = collectionsRepository;
        this.collection = collection;
        this.name = str;
        this.isPublic = z;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        CollectionsRepository collectionsRepository = this.repository;
        Collection collection = this.collection;
        String str = this.name;
        boolean z = this.isPublic;
        // If no entry matches, the file stays unchanged and the array is still returned. A missing
        // cache file throws.
        return collectionsRepository.updateCachedCollection(collection, new CollectionNameUpdater(str, z));
    }
}
