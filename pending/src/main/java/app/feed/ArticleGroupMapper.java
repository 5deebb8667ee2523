/*
 * Maps a loaded article list into one of two results, chosen by kind. Kind 0 turns the articles of
 * an ArticleSetFeedProvider into a grouped card list: a GroupTitleModel whenever the cover section
 * changes, followed by article cards whose display title has not yet appeared in that section. Any
 * other kind stores the list into the result held by an ArticlesLoader callback and returns that
 * result.
 */
package app.feed;

import android.text.TextUtils;

import app.article.model.Article;
import app.article.model.IssuePage;
import app.articles.ArticlesLoader;
import app.articles.ArticlesResult;
import app.feed.items.ArticleCardModel;
import app.cards.GroupTitleModel;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import xp.i_2;

public final class ArticleGroupMapper implements i_2 {

  public final int kind;
  public final Object source;

  public ArticleGroupMapper(Object source, int kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final Object apply(Object t) {
    Object results;
    switch (kind) {
      case 0: {
        ArticleSetFeedProvider provider = (ArticleSetFeedProvider) this.source;
        List articles = (List) t;

        LinkedList groupedItems = new LinkedList<>();
        // Marks the provider done before grouping; hasMoreItems on that provider returns this
        // flag.
        provider.done = true;

        HashSet titles = new HashSet<>();
        String lastSection = null;

        for (Article basic : (List<Article>) articles) {
          IssuePage cover = basic.cover;
          // TextUtils.equals treats two nulls as equal, so when the first article's section is
          // null no group title is added for it.
          if (!TextUtils.equals(lastSection, cover.section)) {
            lastSection = cover.section;
            groupedItems.add(new GroupTitleModel(lastSection, cover.pageNumber));
            // Titles are deduplicated per run of one section only: a title repeated within section
            // A is dropped, but the same title in A and then B gets two cards.
            titles.clear();
          }

          String title = basic.getDisplayTitle();

          if (!titles.contains(title)) {
            groupedItems.add(new ArticleCardModel(basic));
            titles.add(title);
          }
        }

        results = up.o_2.l(groupedItems);

        break;
      }
      default: {
        ArticlesLoader.ArticleListCallback callback = (ArticlesLoader.ArticleListCallback) this.source;
        List articles = (List) t;
        ArticlesResult articlesResult = callback.outer.result;
        // Overwrites the holder's items in place, so the returned ArticlesResult is the same
        // object the callback's outer loader holds.
        articlesResult.holder.items = articles;
        results = articlesResult;


        break;
      }
    }
    return results;
  }
}
