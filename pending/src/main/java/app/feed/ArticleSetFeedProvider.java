/*
 * Supplies feed items for one issue's article set. When a language is set, loadItems splits the
 * set's article keys into pages of 40, requests each page with that language as a parameter, and
 * combines the responses through MappingFunction; without a language it loads through
 * ServiceCallable2. Either way the article list goes through ArticleGroupMapper kind 0, which
 * groups it by section and sets done.
 */
package app.feed;

import com.evsanor.pressreader.android.core.Service;

import app.api.ArticleRequests;
import app.article.model.IssueLayout;
import app.feed.items.ArticleItem;
import app.catalog.ServiceCallable2;
import app.di2.AppComponent2;
import app.network.RetryWithDelay;
import app.payment.MappingFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ArticleSetFeedProvider extends BaseSource {

  public final IssueLayout articleSet;
  /**
   * Set by ArticleGroupMapper after a load and cleared by resetState.
   */
  public boolean done;

  public ArticleSetFeedProvider(Service service, IssueLayout articleSet) {
    super(service);
    this.articleSet = articleSet;
  }

  @Override
  public final up.o_2<List<ArticleItem>> loadItems() {
    up.u responseObservable;
    if (this.language != null) {
      ArrayList requests = new ArrayList<>();

      // article keys are requested in pages of 40
      for (int i = 0; i < articleSet.getArticleKeys().size(); i += 40) {
        HashSet keys = new HashSet<>(articleSet.getArticleKeysPage(i));
        // The service is looked up by the issue's service name on each page, not taken from the
        // one given to the constructor.
        Service service = AppComponent2.getInstance().getServiceManager().getService(articleSet.getIssue().getServiceName());
        String language = this.language;
        ArrayList pending = ArticleRequests.requests;
        HashMap<String, String> params = new HashMap<>();
        params.put("language", language);
        // Each page request gets its own RetryWithDelay(3, 2000) wrapper.
        requests.add(ArticleRequests.getItems(service, keys, "text", params).y(new RetryWithDelay(3, 2000)));
      }

      responseObservable = up.u.F(requests, new MappingFunction(this, 1));
    } else {
      responseObservable = up.u.q(new ServiceCallable2(articleSet, 1));
    }

    return responseObservable.p(new ArticleGroupMapper(this, 0));
  }

  @Override
  public final boolean hasMoreItems() {
    return done;
  }

  @Override
  public final String getSourceName() {
    return "";
  }

  @Override
  public final up.o_2<List<ArticleItem>> prefetchDetails(List<ArticleItem> items) {
    // Items pass through unchanged; this source fetches no extra details.
    return up.o_2.l(items);
  }

  @Override
  public final void resetState() {
    done = false;
  }


}
