/*
 * For each article card without a photo, asks the feed's loader for a best page, stores it as the
 * photo and starts a Glide preload of its URL. The articles in the list are updated in place, and
 * the separate results list is returned unchanged, which lets ArticleImagePrefetch pass its
 * upstream list through.
 */
package app.feed;

import app.article.model.Article;
import app.article.model.Article2;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;
import app.di2.AppComponent2;

import java.util.List;

import com.bumptech.glide.Glide;
import java.util.concurrent.Callable;

public final class ArticleImageLoader implements Callable<List<ArticleItem>> {
  public final CategoryFeed feed;
  public final List articles;

  public final List results;

  public ArticleImageLoader(CategoryFeed feed, List articles, List results) {
    this.feed = feed;
    this.articles = articles;
    this.results = results;
  }

  @Override
  public final List<ArticleItem> call() {
    CategoryFeed c = feed;

    for (ArticleItem item : (List<ArticleItem>) articles) {
      if (item instanceof ArticleCardModel) {
        Article it = ((ArticleCardModel) item).article;

        // Articles that already have a photo, or for which selectBestPage returns null, are left
        // as they are and nothing is preloaded.
        if (it.photo == null) {
          Article2 res = c.loader.selectBestPage(it);
          if (res != null) {
            it.photo = res;
            Glide.with(AppComponent2.getInstance().getAppContext()).load(res.getUrl()).preload();
          }
        }
      }
    }
    return (List<ArticleItem>) results;
  }
}
