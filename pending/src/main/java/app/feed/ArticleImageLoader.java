package app.feed;

import app.article.model.Article;
import app.article.model.Article2;
import app.cards.ArticleCardModel;
import app.cards.ArticleItem;
import app.di2.AppComponent2;
import app.images.ImageUrls;

import java.util.List;
import java.util.concurrent.Callable;

public final class ArticleImageLoader implements Callable {
  public final CategoryFeed feed;
  public final List articles;

  public final List results;

  public ArticleImageLoader(CategoryFeed feed, List articles, List results) {
    this.feed = feed;
    this.articles = articles;
    this.results = results;
  }

  @Override
  public final Object call() {
    CategoryFeed c = feed;

    for (ArticleItem item : (List<ArticleItem>) articles) {
      if (item instanceof ArticleCardModel) {
        Article it = ((ArticleCardModel) item).article;

        // Only cards without a photo are looked up. A photo that is found is stored on the
        // article, and its URL is passed to Glide.
        if (it.photo == null) {
          Article2 res = c.loader.findPhoto(it);
          if (res != null) {
            it.photo = res;
            com.bumptech.glide.c_2.e(AppComponent2.getInstance().context).s(ImageUrls.getUrl(res)).a0();
          }
        }
      }
    }
    // Returns the results list given at construction, not the articles list that was updated.
    return results;
  }
}
