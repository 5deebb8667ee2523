/*
 * Home feed source that pages through the server feed with tokens and keeps a file cache of what
 * it received. loadItems appends from lastToken (mode 1) and loadItems2 prepends from firstToken
 * (mode -1). loadPage picks the route: when NetworkUtils reports no connection it serves the
 * cache; with no items yet and a saved token it first probes the server and lets
 * FeedCacheResetHandler choose between cache and network; otherwise it fetches a network page of
 * 20 that FeedPageParser turns into cards, with HomeFeedErrorHandler as the fallback. The tokens
 * and section fields are shared with those helpers and cleared by resetState.
 */
package app.feed;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import app.api.HomefeedApi;
import app.feed.items.ArticleItem;
import app.common.Callbacks;
import app.di2.AppComponent2;
import app.fallback.ErrorFallback;
import app.seltanix.render.PageSelector;
import app.registry.SourceRegistry;
import app.ui.NetworkUtils;
import app.util.Hashing;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class HomeFeedProvider extends FeedSource {
  public final static int DEFAULT_MODE;

  public boolean offline;
  public String firstToken;
  public String lastToken;
  public boolean endReached;
  public PageSelector pageSelector;

  /**
   * Section state written by FeedItemBuilder: previousSection for prepends, currentSection for
   * appends, and initialSection as the first appended section.
   */
  public HomeFeedSection previousSection;
  public HomeFeedSection currentSection;
  public HomeFeedSection initialSection;

  /**
   * Sent with network requests until FeedPageParser clears it after the first page.
   */
  public String sectionId;

  public HomeFeedProvider(String sectionId) {
    super(ErrorFallback.getService());

    this.sectionId = sectionId;
    Objects.requireNonNull(AppComponent2.getInstance());
    SourceRegistry.instance.register(this);
  }

  /**
   * Merges new items with the existing cache file: cacheType 0 writes homefeed_cache and any other
   * value writes related_stories_cache. In mode 1 new items go after the stored ones, otherwise
   * before; with stored [a, b] and new [c], mode 1 writes [a, b, c] and mode -1 writes [c, a, b].
   * When openFileInput fails, the exception is caught and only the new items are written.
   */
  public final void saveToCache(JsonArray items, int mode, int cacheType) throws IOException {
    String file;

    if (cacheType == 0) {
      file = "homefeed_cache";
    }
    else {
      file = "related_stories_cache";
    }

    Context context = AppComponent2.getInstance().context;
    FileInputStream fileStream;
    try {
      fileStream = context.openFileInput(file);
    } catch (Exception e) {
      gw.a_2.a(e);
      fileStream = null;
    }

    JsonArray newItems = new JsonArray();
    if (fileStream != null) {
      StringBuilder content = Hashing.get(fileStream);
      JsonArray jsonFileItems = new JsonParser().parse(content.toString()).getAsJsonArray();
      if (mode == 1) {
        jsonFileItems.addAll(items);
      } else {
        newItems = new JsonArray();
        newItems.addAll(items);
      }
      newItems.addAll(jsonFileItems);
    } else {
      newItems.addAll(items);
    }

    // MODE_PRIVATE without append replaces the file's content, so the merged array becomes the
    // whole cache.
    FileOutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE);
    out.write(newItems.toString().getBytes());
    out.close();
  }

  public final up.o_2<List<ArticleItem>> loadPage(int mode, final String token, boolean refresh) {
    // When notifyIfStateChanged() returns false, the cache is served whatever the token.
    if (!NetworkUtils.notifyIfStateChanged()) {
      return this.loadCachedPage(mode);
    } else if (this.items.isEmpty()) {

      String responseToken = AppComponent2.getInstance().getUserSettings().preferences.getString("last_home_feed_token", null);
      if (responseToken != null) {
        // The probe passes 0 where a normal page passes 20; FeedCacheResetHandler treats a
        // JsonNull answer as a reason to drop the cache.
        return HomefeedApi.getHomefeedItems(mode, responseToken, sectionId, 0, refresh)
            .C(qq.a_2.c)
            .t(qq.a_2.b)
            .v(Callbacks.defaultHandler)
            .p(new FeedCacheResetHandler(this, mode, refresh, responseToken, token));
      } else {
        return this.loadNetworkPage(mode, token, refresh);
      }
    } else {

      return this.loadNetworkPage(mode, token, refresh);
    }
  }

  public final up.o_2<List<ArticleItem>> loadNetworkPage(int mode, String token, boolean refresh) {
    // Requests 20 items from the token; sectionId goes along until the first parsed page clears
    // it.
    up.u requestObservable = HomefeedApi.getHomefeedItems(mode, token, sectionId, 20, refresh).x().C(qq.a_2.c).t(qq.a_2.b);

    FeedPageParser pageParser = new FeedPageParser(this, mode);
    fq.b_2 parsedObservable = new fq.b_2<>(requestObservable, pageParser);

    HomeFeedErrorHandler errorHandler = new HomeFeedErrorHandler(this, mode);
    return new gq.z_2<>(parsedObservable, errorHandler);
  }

  public final up.o_2<List<ArticleItem>> loadCachedPage(int mode) {
    // Cached pages go through CachedFeedLoader and then RelatedStoriesMerger, which rebuilds the
    // cards with FeedItemBuilder.
    return up.u.q(CachedFeedLoader.instance).t(qq.a_2.b).p(new RelatedStoriesMerger(this, mode));
  }

  @Override
  public final void notifyCallback(JsonArray jArray, int mode, int fileType) {
    try {
      // An IOException from the cache write is handed to gw.a_2.a rather than thrown, so a failed
      // write does not fail the page.
      this.saveToCache(jArray, mode, fileType);
    } catch (IOException e) {
      gw.a_2.a(e);
    }
  }


  @Override
  public final void resetState() {
    // Clears tokens and section state but keeps items and the cache files.
    this.endReached = false;
    this.firstToken = null;
    this.lastToken = null;
    previousSection = null;
    currentSection = null;
    initialSection = null;
  }

  @Override
  public final up.o_2<List<ArticleItem>> loadItems2() {
    return this.loadPage(-1, this.firstToken, false);
  }

  @Override
  public final up.o_2<List<ArticleItem>> loadItems() {
    return this.loadPage(1, this.lastToken, false);
  }

  @Override
  public final HashMap<String, String> createParams() {
    return new LatestByAllParams();
  }

  @Override
  public final String getSourceName() {
    return "topnews";
  }

  @Override
  public final boolean hasMoreItems() {
    // Parsed as (!notifyIfStateChanged() && offline) || endReached, so endReached alone is enough
    // to return true.
    return !NetworkUtils.notifyIfStateChanged() && offline || endReached;
  }

  @Override
  public final up.o_2<List<ArticleItem>> prefetchDetails(List<ArticleItem> items) {
    // After the base prefetch, applies OfflineFeedApplier with the same items.
    return super.prefetchDetails(items).i(new OfflineFeedApplier(this, items));
  }

  static {
    DEFAULT_MODE = 0;
  }

}
