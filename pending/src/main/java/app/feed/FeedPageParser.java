/*
 * Handles one home feed page response: it records paging tokens from meta, then builds card models
 * from the items array. Ids of type 1 items that arrive without data are loaded through
 * provider.loadArticles, and ArticleDataMerger fills those items in and caches the page; when none
 * are missing, SortArticlesWithIndexTask handles the array. Both paths then run FeedItemBuilder.
 * An empty page yields an EmptyCardModel, preceded by a section header when the current section's
 * type calls for one.
 */
package app.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import app.cards.EmptyCardModel;
import app.cards.SectionHeaderModel;
import app.di2.AppComponent2;
import app.parsing.ItemParser;

import java.util.ArrayList;
import java.util.HashSet;

import xp.i_2;

public final class FeedPageParser implements i_2 {

  public final HomeFeedProvider provider;
  public final int mode;

  public FeedPageParser(HomeFeedProvider provider, int mode) {
    this.provider = provider;
    this.mode = mode;
  }

  @Override
  public final Object apply(Object t) {
    up.u js;
    HomeFeedProvider provider = this.provider;
    final int mode = this.mode;
    JsonElement rez = (JsonElement) t;
    // Cleared on every page, so later network requests from loadNetworkPage go out without the
    // initial section id.
    provider.sectionId = null;
    JsonObject json = rez.getAsJsonObject();
    JsonObject meta = json.getAsJsonObject("meta");
    // firstToken is set from the first page and afterwards only by prepend pages (mode -1);
    // lastToken likewise only by append pages (mode 1).
    if ((provider.firstToken == null || mode == -1) && meta.has("firstToken") && !meta.get("firstToken").isJsonNull()) {
      provider.firstToken = meta.get("firstToken").getAsString();
    }

    if ((provider.lastToken == null || mode == 1) && meta.has("lastToken") && !meta.get("lastToken").isJsonNull()) {
      provider.lastToken = meta.get("lastToken").getAsString();
      // Saved so that loadPage can read it back from settings when the provider has no items.
      AppComponent2.getInstance().getUserSettings().setLastHomeFeedToken(provider.lastToken);
    }

    final JsonArray jsonArray = json.getAsJsonArray("items");
    if (jsonArray.size() > 0) {

      // ids of article items that came without data
      HashSet<String> itemsToLoad = new HashSet<>();
      for (JsonElement item : jsonArray) {
        JsonObject itemJson = item.getAsJsonObject();
        String itemId = itemJson.get("id").getAsString();
        int type = itemJson.get("type").getAsInt();
        JsonElement data = itemJson.get("data");
        // Same test as ArticleDataMerger uses, so every id collected here can be filled when the
        // articles response contains it.
        if (type == 1 && (data == null || data.isJsonNull())) {
          itemsToLoad.add(itemId);
        }
      }

      if (itemsToLoad.size() == 0) {
        js = up.u.q(new SortArticlesWithIndexTask(provider, jsonArray, mode));
      } else {
        up.u observable = provider.loadArticles(itemsToLoad, new LatestByAllParams());
        observable = observable.t(qq.a_2.b);
        js = observable.s(new ArticleDataMerger(provider, jsonArray, mode));
      }

      up.u feedItemObservable = js.s(new FeedItemBuilder(provider, mode, new ItemParser()));
      up.o_2 requestObservable = feedItemObservable.E();
      return requestObservable;
    } else {

      // An empty append page marks the end of the feed; an empty prepend page does not.
      if (mode == 1) {
        provider.endReached = true;
      }

      ArrayList items = new ArrayList<>();
      // Closes out the section the last appended page ended in, using the same type set (7, 6, 4,
      // 0) as FeedItemBuilder.
      HomeFeedSection section = provider.currentSection;
      if (section != null) {
        int type = section.type;
        if (type == 7 || type == 6 || type == 4 || type == 0) {
          items.add(new SectionHeaderModel(section));
        }
      }
      items.add(new EmptyCardModel());

      up.o_2 requestObservable = up.o_2.l(items);
      return requestObservable;
    }
  }
}
