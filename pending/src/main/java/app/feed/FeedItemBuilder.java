/*
 * Turns a JSON array of home feed items into card models, inserting section titles and section
 * headers where the section changes. Mode 1 appends a page: it walks the array in order and tracks
 * currentSection. Any other mode prepends a page: it walks the array from last to first, tracks
 * previousSection and inserts each card at the front, so the output keeps the server order. The
 * three section fields live on the provider and carry across pages, so successive calls must see
 * pages in load order.
 */
package app.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;
import app.cards.RecommendedCardModel;
import app.cards.SectionHeaderModel;
import app.cards.SectionTitleModel;
import app.cards.WifiOnlyCardModel;
import app.parsing.ItemParser;
import app.ui.NetworkUtils;

import java.util.ArrayList;

import xp.i_2;

public final class FeedItemBuilder implements i_2 {


  public final HomeFeedProvider provider;
  public final int mode;
  public final ItemParser parser;

  public FeedItemBuilder(HomeFeedProvider provider, int mode, ItemParser parser) {
    this.provider = provider;
    this.mode = mode;
    this.parser = parser;
  }

  @Override
  public final Object apply(Object obj) {
    HomeFeedProvider provider = this.provider;
    int mode = this.mode;
    ItemParser parser = this.parser;
    JsonArray itemsJson = (JsonArray) obj;

    // appended pages keep their order, prepended pages are reversed
    ArrayList jsonItems = new ArrayList<>(itemsJson.size());
    for (JsonElement itemJson : itemsJson) {
      if (mode == 1) {
        jsonItems.add(itemJson);
        continue;
      }
      // For items a, b, c in a prepend, the walk visits c, b, a, and the front insertions below
      // rebuild a, b, c.
      jsonItems.add(0, itemJson);
    }

    ArrayList itemsToAdd = new ArrayList<>(itemsJson.size());
    for (JsonElement element : (ArrayList<JsonElement>) jsonItems) {
      try {
        JsonObject itemJson = element.getAsJsonObject();
        // Read before parsing because the section decides titles and headers and is also attached
        // to the parsed article.
        JsonElement sectionJsonItem = itemJson.get("section");
        ArticleItem item = parser.parse(itemJson, false);
        // Wifi-only cards are skipped when NetworkUtils.notifyIfStateChanged() returns false; a
        // skipped item leaves all section state untouched.
        if (item instanceof WifiOnlyCardModel && !NetworkUtils.notifyIfStateChanged()) {
          continue;
        }

        HomeFeedSection section = null;
        if (sectionJsonItem != null && !sectionJsonItem.isJsonNull()) {
          HomeFeedSection newSection = new HomeFeedSection(sectionJsonItem.getAsJsonObject());
          if (item instanceof ArticleCardModel) {
            ((ArticleCardModel) item).article.setSection(newSection);
          }

          if (mode == 1) {
            // While appending, a title is emitted only when the section changes, and a header for
            // the section being left comes first when its type is 7, 6, 4 or 0.
            if (!newSection.equals(provider.currentSection)) {
              // initialSection records the first section seen while appending; the prepend path
              // emits no title for that section.
              if (provider.initialSection == null) {
                provider.initialSection = newSection;
              }

              HomeFeedSection currentSection = provider.currentSection;
              if (currentSection != null) {
                int type = currentSection.type;
                if (type == 7 || type == 6 || type == 4 || type == 0) {
                  itemsToAdd.add(new SectionHeaderModel(currentSection));
                }
              }
              section = newSection;
            }

            provider.currentSection = newSection;
            // previousSection is seeded from the first appended section so a later prepend has
            // something to compare against.
            if (provider.previousSection == null) {
              provider.previousSection = newSection;
            }
          }
          else if (!newSection.equals(provider.previousSection)) {
            HomeFeedSection previousSection = provider.previousSection;
            if (previousSection != null) {
              section = previousSection;
            }

            provider.previousSection = newSection;
          }

        } else if (mode == 1) {
          // An item without a section ends the current section; a RecommendedCardModel is preceded
          // by a header for the section just ended.
          if (item instanceof RecommendedCardModel) {
            itemsToAdd.add(new SectionHeaderModel(provider.currentSection));
          }

          provider.currentSection = null;
        } else {
          provider.previousSection = null;
        }

        if (mode == 1) {
          if (section != null && section.hasTitle()) {
            itemsToAdd.add(new SectionTitleModel(section));
          }

          itemsToAdd.add(item);
          continue;
        }

        // Walking backward, section holds the section of the later item, so its title lands right
        // before that item. For x in S1 then y in S2, visiting y sets previousSection to S2,
        // visiting x sets section to S2 and previousSection to S1, and the insertions give x,
        // header S1 (if its type matches), title S2, y.
        if (section != null && section.hasTitle()) {
          if (!section.equals(provider.initialSection)) {
            itemsToAdd.add(0, new SectionTitleModel(section));
          }

          HomeFeedSection previousSection = provider.previousSection;
          if (previousSection != null) {
            int type = previousSection.type;
            if (type == 7 || type == 6 || type == 4 || type == 0) {
              itemsToAdd.add(0, new SectionHeaderModel(previousSection));
            }
          }
        }
        itemsToAdd.add(0, item);
      } catch (Throwable th) {
        gw.a_2.a_3 logger = gw.a_2.a;
        logger.o("HomeFeed");
        logger.l(th);
      }
    }
    return itemsToAdd;
  }
}
