/*
 * Orders collections by name with case-sensitive String.compareTo through the shared BY_NAME
 * instance, so "Zoo" sorts before "apple".
 */
package app.collections4;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Comparator;

public final class CollectionNameComparator implements Comparator<Collection> {
    public static final CollectionNameComparator BY_NAME = new CollectionNameComparator();

    @Override
    public final int compare(Collection collection, Collection collection2) {
        return collection.name.compareTo(collection2.name);
    }
}
