/*
 * Edits one cached collection entry in place, setting its name and isPublic properties to the
 * values captured at construction. UpdateCollectionCallable passes it to
 * CollectionsRepository.updateCachedCollection as the edit step.
 */
package app.collections3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.functions.BiConsumer;
import com.google.gson.JsonObject;

public final class CollectionNameUpdater implements BiConsumer<JsonArray, JsonElement> {
    public final boolean isPublic;
    public final String name;

    public CollectionNameUpdater(String str, boolean z) {
        this.name = str;
        this.isPublic = z;
    }

    @Override
    public final void accept(JsonArray obj, JsonElement obj2) {
        String str = this.name;
        boolean z = this.isPublic;
        // The array argument is ignored, and the element must be a JSON object or getAsJsonObject
        // throws.
        JsonObject asJsonObject = obj2.getAsJsonObject();
        // addProperty overwrites any existing name and isPublic values on the entry.
        asJsonObject.addProperty("name", str);
        asJsonObject.addProperty("isPublic", Boolean.valueOf(z));
    }
}
