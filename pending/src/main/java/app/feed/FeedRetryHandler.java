/*
 * Handles a Throwable from the cached-page path by clearing the last token, both on the provider
 * and in user settings, then loading the page again with the token the caller first asked for and
 * the same refresh flag.
 */
package app.feed;

import app.di2.AppComponent2;

import xp.i_2;

public final class FeedRetryHandler implements i_2 {

  public final HomeFeedProvider provider;
  public final int mode;
  public final String token;
  public final boolean refresh;

  public FeedRetryHandler(HomeFeedProvider provider, int mode, String token, boolean refresh) {
    this.provider = provider;
    this.mode = mode;
    this.token = token;
    this.refresh = refresh;
  }

  @Override
  public final Object apply(Object t) {
    HomeFeedProvider homeFeedProvider = provider;
    int i = mode;
    String str = token;
    boolean z = refresh;
    Throwable th = (Throwable) t;
    homeFeedProvider.lastToken = null;
    AppComponent2.getInstance().getUserSettings().setLastHomeFeedToken(null);
    return homeFeedProvider.loadPage(i, str, z);
  }

}
