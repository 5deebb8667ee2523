/*
 * Base for collection sources, holding the cached JSON, the selected collection ids, the
 * repository and the service. loadCollections parses the cached JSON when present, or else asks
 * the repository. It hands the result to CollectionListParser, which reads collectionIds back from
 * this source. Subclasses decide freshness, syncing and the adapter built for the list.
 */
package app.collections4;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import app.homefeed.CollectionAdapter;

import up.Completable;
import up.Single;

import app.collections3.CollectionsRepository;

public abstract class CollectionSource {
    public JsonElement cachedJson;
    public Set<String> collectionIds;
    public CollectionsRepository collectionStore;
    public Service service;

    /**
     * Orders by ascending type, then pinned before unpinned, then name ignoring case; a type 1
     * collection precedes any type 2 one, whatever its pin or name.
     */
    public static final class CollectionPriorityComparator implements Comparator<Collection> {
        @Override
        public final int compare(Collection collection, Collection collection2) {
            int type = collection.type;
            int type2 = collection2.type;
            if (type != type2) {
                return type < type2 ? -1 : 1;
            }
            boolean pinned = collection.pinned;
            if (pinned != collection2.pinned) {
                return pinned ? -1 : 1;
            }
            return collection.name.compareToIgnoreCase(collection2.name);
        }
    }

    public final Single<List<Collection>> loadCollections(boolean showAll) {
        Single<JsonElement> single;
        JsonElement jsonElement = this.cachedJson;
        // Once cachedJson is set, the repository is never consulted here.
        if (jsonElement != null) {
            single = Single.r(jsonElement);
        } else {
            single = this.collectionStore.loadCollections(this.service);
        }
        return single.s(new CollectionListParser(this, showAll));
    }

    public abstract CollectionAdapter buildRequest(List<Collection> list);

    public abstract boolean isPageFiltered();

    public abstract boolean isUpToDate(Set<Collection> set);

    public abstract Completable syncCollections(Set<Collection> set);
}
