/*
 * Reads the on-disk home feed cache and returns it as one JSON object with an items array and a
 * relatedStories array. The home feed file must exist, since openFileInput throws
 * FileNotFoundException otherwise, while a missing related stories file yields an empty
 * relatedStories array. RelatedStoriesMerger consumes this object.
 */
package app.feed;

import android.content.Context;

import app.di2.AppComponent2;
import app.util.Hashing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class CachedFeedLoader implements Callable {

  /**
   * Stateless shared instance that loadCachedPage reuses on every call.
   */
  public static final CachedFeedLoader instance = new CachedFeedLoader();

  @Override
  public final Object call() throws FileNotFoundException {
    Context context = AppComponent2.getInstance().context;
    StringBuilder items = Hashing.get(context.openFileInput("homefeed_cache"));
    File relatedStoriesFile = context.getFileStreamPath("related_stories_cache");
    StringBuilder relatedStories = null;
    if (relatedStoriesFile != null && relatedStoriesFile.exists()) {
      relatedStories = Hashing.get(context.openFileInput("related_stories_cache"));
    }

    // Both files must hold a JSON array at the top level, or getAsJsonArray throws.
    JsonElement jsonElement = new JsonParser().parse(items.toString());
    JsonObject result = new JsonObject();
    result.add("items", jsonElement.getAsJsonArray());
    if (relatedStories != null) {
      result.add("relatedStories", new JsonParser().parse(relatedStories.toString()).getAsJsonArray());
    }
    else {
      result.add("relatedStories", new JsonArray());
    }
    return result;
  }
}
