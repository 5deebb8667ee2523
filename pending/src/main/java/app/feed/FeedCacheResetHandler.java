/*
 * Chooses between the cache and the network after HomeFeedProvider probes the server with its
 * stored token. A JsonNull answer deletes both cache files, empties the stored token and the
 * provider's items and keys, then loads a network page from an empty token. Any other answer
 * restores the stored token, sets endReached and serves the cached page, paired with a
 * FeedRetryHandler that reloads from the caller's token.
 */
package app.feed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import app.feed.items.ArticleItem;
import app.di2.AppComponent2;

import java.util.List;

import xp.i_2;

public final class FeedCacheResetHandler implements i_2 {

  public final HomeFeedProvider provider;
  public final int mode;
  public final boolean refresh;
  /**
   * Token read from user settings and used for the probe request.
   */
  public final String lastToken;
  /**
   * Token the caller originally asked for; FeedRetryHandler loads from it.
   */
  public final String fallbackToken;

  public FeedCacheResetHandler(HomeFeedProvider provider, int mode, boolean refresh, String last, String fallback) {
    this.provider = provider;
    this.mode = mode;
    this.refresh = refresh;
    this.lastToken = last;
    this.fallbackToken = fallback;
  }


  @Override
  public final Object apply(Object t) {
    HomeFeedProvider provider = this.provider;
    int mode = this.mode;
    boolean refresh = this.refresh;
    String lastToken = this.lastToken;
    String fallbackToken = this.fallbackToken;
    JsonElement data = (JsonElement) t;
    up.o_2<List<ArticleItem>> result;
    if (data == JsonNull.INSTANCE) {
      AppComponent2.getInstance().context.deleteFile("homefeed_cache");
      AppComponent2.getInstance().context.deleteFile("related_stories_cache");
      AppComponent2.getInstance().getUserSettings().setLastHomeFeedToken("");
      provider.items.clear();
      provider.itemKeys.clear();
      result = provider.loadNetworkPage(mode, "", refresh);
    } else {
      provider.lastToken = lastToken;
      // With endReached set, the provider's hasMoreItems returns true while the cached page is
      // shown.
      provider.endReached = true;
      up.o_2 cachedPage = provider.loadCachedPage(mode);
      FeedRetryHandler retryHandler = new FeedRetryHandler(provider, mode, fallbackToken, refresh);
      result = new gq.y_2<>(cachedPage, retryHandler);
    }
    return result;
  }

}
