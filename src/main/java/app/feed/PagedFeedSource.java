/*
 * Base source that pages with a string token starting at "0"; resetState rewinds only the token
 * and leaves finished, which hasMoreItems returns, as it was.
 */
package app.feed;

import com.evsanor.pressreader.android.core.Service;

public abstract class PagedFeedSource extends BaseSource {

  public String pageToken = "0";

  public PagedFeedSource(Service service) {
    super(service);
  }

  public boolean finished;

  @Override
  public final boolean hasMoreItems() {
    return finished;
  }

  @Override
  public final void resetState() {
    pageToken = "0";
  }

}
