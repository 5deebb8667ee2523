/*
 * Merges article details from a response into the feed items that lack them. The response's
 * Articles array is indexed by Id. Then each item of type 1 with no Data, or JSON null Data, whose
 * id is in that index, gets the matching element as its Data. The items array is changed in place,
 * passed to source.notifyCallback and returned, even when nothing matched.
 */
package app.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.functions.Function;

public final class ArticleDataMerger2 implements Function<JsonElement, JsonArray> {
    public final BaseSource source;
    public final JsonArray items;

    public ArticleDataMerger2(BaseSource source, JsonArray items) {
        this.source = source;
        this.items = items;
    }

    @Override
    public final JsonArray apply(JsonElement elements) {
        BaseSource source = this.source;
        JsonArray items = this.items;
        final JsonElement result = elements.getAsJsonObject().get("Articles");
        if (result.isJsonArray()) {
            final JsonArray resultArray = result.getAsJsonArray();
            if (resultArray.size() > 0) {
                final HashMap<String, JsonElement> articles = new HashMap<>(resultArray.size());
                for (JsonElement element : resultArray) {
                    // A duplicate Id in the response keeps the last element, since put overwrites
                    // the earlier entry.
                    articles.put(element.getAsJsonObject().get("Id").getAsString(), element);
                }
                for (JsonElement element : items) {
                    final JsonObject itemObject = element.getAsJsonObject();
                    // Items may use capitalised or lower-case keys, and the capitalised one wins
                    // when both exist. For example, an item {"id":"a7","type":1} with no Data
                    // receives the response element whose Id is "a7".
                    final String itemId = itemObject.get(itemObject.has("Id") ? "Id" : "id").getAsString();
                    final int itemType = itemObject.get(itemObject.has("Type") ? "Type" : "type")
                            .getAsInt();
                    if (itemType == 1 && (!itemObject.has("Data") ||
                            itemObject.get("Data").isJsonNull()) && articles.containsKey(itemId)) {
                        itemObject.add("Data", articles.get(itemId));
                    }
                }
            }
        }
        source.notifyCallback(items, 1, 0);
        return items;
    }
}
