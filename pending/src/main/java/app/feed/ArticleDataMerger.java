/*
 * Fills in missing article data for home feed items from a batch of loaded articles, then hands
 * the item array to the provider to be cached. The Articles array of the incoming JSON object is
 * indexed by Id, and each item of type 1 that has no data and a matching id gets that article
 * object attached in place. The same items array is therefore both cached and returned.
 */
package app.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import xp.i_2;

public final class ArticleDataMerger implements i_2 {

  public final HomeFeedProvider provider;
  public final JsonArray items;
  public final int mode;

  public ArticleDataMerger(HomeFeedProvider provider, JsonArray items, int mode) {
    this.provider = provider;
    this.items = items;
    this.mode = mode;
  }

  @Override
  public final Object apply(Object t) {
    HomeFeedProvider provider = this.provider;
    JsonArray items = this.items;
    int mode = this.mode;
    JsonElement result = (JsonElement) t;

    JsonElement articlesCache = result.getAsJsonObject().get("Articles");
    if (articlesCache.isJsonArray()) {
      JsonArray array = articlesCache.getAsJsonArray();
      if (array.size() > 0) {
        // Keys are article Id strings; a later duplicate Id overwrites an earlier one, so the last
        // article with that Id wins.
        HashMap articlesMap = new HashMap<>(array.size());
        for (JsonElement article : array) {
          articlesMap.put(article.getAsJsonObject().get("Id").getAsString(), article);
        }

        // fill in the data of article items that came without it
        for (JsonElement item : items) {
          JsonObject itemJson = item.getAsJsonObject();
          String itemId = itemJson.get("id").getAsString();
          int itemType = itemJson.get("type").getAsInt();
          JsonElement itemData = itemJson.get("data");
          if (itemType == 1 && (itemData == null || itemData.isJsonNull()) && articlesMap.containsKey(itemId)) {
            itemJson.add("data", (JsonElement) articlesMap.get(itemId));
          }
        }
      }
    }

    // Runs even when Articles is not an array or is empty, in which case the items are cached
    // unchanged; file type 0 makes saveToCache write homefeed_cache.
    provider.notifyCallback(items, mode, 0);
    return items;
  }


}
