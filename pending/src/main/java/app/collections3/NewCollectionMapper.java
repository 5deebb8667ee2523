/*
 * Maps an offline id to a new Collection carrying the name and public flag captured when the
 * mapper was built.
 */
package app.collections3;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

public final class NewCollectionMapper implements xp.i_2 {
    public final boolean isPublic;
    public final String name;

    public NewCollectionMapper(String str, boolean z) {
        this.name = str;
        this.isPublic = z;
    }

    @Override
    public final Object apply(Object obj) {
        String str = this.name;
        boolean z = this.isPublic;
        // The input must be a Long; any other type fails here with a ClassCastException.
        Long l2 = (Long) obj;
        Collection collection = new Collection();
        collection.offlineId = l2;
        collection.name = str;
        collection.isPublic = z;
        collection.state = 2;
        return collection;
    }
}
