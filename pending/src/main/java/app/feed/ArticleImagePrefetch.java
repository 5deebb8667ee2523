package app.feed;

import app.ui.NetworkUtils;

import java.util.List;

import xp.i_2;

public final class ArticleImagePrefetch implements i_2 {

  public final CategoryFeed provider;
  public final List articles;

  public ArticleImagePrefetch(CategoryFeed provider, List articles) {
    this.provider = provider;
    this.articles = articles;
  }

  @Override
  public final Object apply(Object t) {
    CategoryFeed provider = this.provider;
    List articles = this.articles;
    List origin = (List) t;

    // When notifyIfStateChanged returns false, the list is returned as is. Otherwise
    // ArticleImageLoader runs first and its results are returned.
    if (!NetworkUtils.notifyIfStateChanged()) {
      return up.o_2.l(origin);
    }
    else {
      ArticleImageLoader imageLoader = new ArticleImageLoader(provider, articles, origin);
      return up.o_2.j(imageLoader).r(vp.a_2.a());
    }
  }
}
