/*
 * Turns a JSON array of collections into a filtered, sorted list. Each element becomes a
 * Collection, which is marked selected when its id is in the source's collectionIds. It is kept
 * only if showAll is set, its type is 2, it is selected, or it is followed. The kept list is then
 * ordered by CollectionPriorityComparator, with a prior name sort breaking its remaining ties.
 */
package app.collections4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

import xp.Function;

public final class CollectionListParser implements Function {
    public final CollectionSource source;
    public final boolean showAll;

    @Override
    public final Object apply(Object obj) {
        CollectionSource collectionSource = this.source;
        boolean showAll = this.showAll;
        Objects.requireNonNull(collectionSource);
        JsonArray asJsonArray = ((JsonElement) obj).getAsJsonArray();
        LinkedList linkedList = new LinkedList();
        for (int i = 0; i < asJsonArray.size(); i++) {
            Collection collection = new Collection(asJsonArray.get(i).getAsJsonObject());
            boolean selected = false;
            Set<String> set = collectionSource.collectionIds;
            // A null id set means no collection counts as selected.
            if (set != null && set.contains(collection.id)) {
                selected = true;
            }
            if (showAll || collection.type == 2 || selected || collection.isFollowed()) {
                linkedList.add(collection);
                // The selected flag is written only on collections that are kept.
                collection.selected = selected;
            }
        }
        // Collections.sort is stable, so this case-sensitive name order survives only where the
        // priority sort below finds a tie, that is between names equal ignoring case.
        Collections.sort(linkedList, CollectionNameComparator.BY_NAME);
        Collections.sort(linkedList, new CollectionSource.CollectionPriorityComparator());
        return linkedList;
    }

    public CollectionListParser(CollectionSource collectionSource, boolean showAll) {
        this.source = collectionSource;
        this.showAll = showAll;
    }
}
