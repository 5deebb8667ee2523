/*
 * Rebuilds cards from the cached feed object produced by CachedFeedLoader. HomeFeedCallable turns
 * that object into the item array that FeedItemBuilder expects, and ItemMapper then combines the
 * built cards with the cached relatedStories array.
 */
package app.feed;

import app.library2.ItemMapper;
import app.cydenex.HomeFeedCallable;
import app.parsing.ItemParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import xp.i_2;

public final class RelatedStoriesMerger implements i_2 {

  public final HomeFeedProvider provider;
  public final int mode;

  public RelatedStoriesMerger(HomeFeedProvider provider, int mode) {
    this.provider = provider;
    this.mode = mode;
  }

  @Override
  public final Object apply(Object t) {
    HomeFeedProvider provider = this.provider;
    int mode = this.mode;
    JsonElement articlesCache = (JsonElement) t;

    up.u responseObservable = up.u.q(new HomeFeedCallable(provider, articlesCache, 1));
    // The relatedStories key is always present, because CachedFeedLoader adds an empty array when
    // its file is missing.
    JsonArray relatedStoriesCache = articlesCache.getAsJsonObject().get("relatedStories").getAsJsonArray();
    ItemParser parser = new ItemParser();
    up.u feedItemObservable = responseObservable.s(new FeedItemBuilder(provider, mode, parser));
    up.u articleItemObservable = feedItemObservable.s(new ItemMapper(relatedStoriesCache, 2));
    up.o_2 list = articleItemObservable.E();
    return list;
  }
}
