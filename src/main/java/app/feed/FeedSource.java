/*
 * Adds loadItems2 to BaseSource for a second load direction; HomeFeedProvider uses it to prepend
 * pages from firstToken.
 */
package app.feed;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.feed.items.ArticleItem;

public abstract class FeedSource extends BaseSource {
  public FeedSource(Service service) {
    super(service);
  }

  @NotNull
  public abstract io.reactivex.Observable<List<ArticleItem>> loadItems2();

}
