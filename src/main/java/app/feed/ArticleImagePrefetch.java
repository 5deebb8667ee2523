/*
 * RxJava mapping step that, when NetworkUtils.notifyIfStateChanged() returns true, fills in
 * missing article photos before re-emitting the list it received; otherwise it emits that list at
 * once without touching the articles.
 */
package app.feed;

import app.ui.NetworkUtils;

import java.util.List;

import app.feed.items.ArticleItem;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public final class ArticleImagePrefetch implements Function<List<ArticleItem>, ObservableSource<List<ArticleItem>>> {

  public final CategoryFeed provider;
  public final List articles;

  public ArticleImagePrefetch(CategoryFeed provider, List articles) {
    this.provider = provider;
    this.articles = articles;
  }

  @Override
  public final ObservableSource<List<ArticleItem>> apply(List<ArticleItem> t) {
    CategoryFeed provider = this.provider;
    List articles = this.articles;
    List<ArticleItem> origin = t;

    if (!NetworkUtils.notifyIfStateChanged()) {
      return Observable.just(origin);
    }
    else {
      ArticleImageLoader imageLoader = new ArticleImageLoader(provider, articles, origin);
      // subscribeOn(AndroidSchedulers.mainThread()) runs the photo pass, including its Glide
      // calls, on the Android main thread.
      return Observable.fromCallable(imageLoader).subscribeOn(AndroidSchedulers.mainThread());
    }
  }
}
