package app.collection;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * A list of article collections as the collections screens show it: the collections, the title
 * of the list and, for a publication's collections, the profile they belong to.
 */
public class ItemCollection extends ArrayList<Collection> {

    public String title;
    public String profileId;

    public ItemCollection(int initialCapacity) {
        super(initialCapacity);
    }

    public ItemCollection(java.util.Collection<? extends Collection> items) {
        super(items);
    }

    /** One Collection per object of the array, in array order; other elements are skipped. */
    public static ItemCollection fromJsonArray(JsonArray array) {
        ItemCollection result = new ItemCollection(array.size());
        for (JsonElement element : array) {
            if (element != null && element.isJsonObject()) {
                result.add(new Collection(element.getAsJsonObject()));
            }
        }
        return result;
    }
}
