/*
 * Step that follows a social profile feed's detail prefetch. When a NetworkUtils check returns
 * true, the emitted list goes through a HubLoadCallable with the feed and the original items;
 * otherwise it is re-emitted unchanged.
 */
package app.feed;

import app.hub.HubLoadCallable;
import app.ui.NetworkUtils;

import java.util.List;

import app.feed.items.ArticleItem;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public final class CachedFeedApplier implements Function<List<ArticleItem>, ObservableSource<List<ArticleItem>>> {
    public final List items;
    public final SocialProfileFeed feed;

    public CachedFeedApplier(SocialProfileFeed feed, List items) {
        this.feed = feed;
        this.items = items;
    }

    @Override
    public final ObservableSource<List<ArticleItem>> apply(List<ArticleItem> result) {
        SocialProfileFeed feed = this.feed;
        List items = this.items;
        List<ArticleItem> result2 = result;
        if (NetworkUtils.notifyIfStateChanged()) {
            // subscribeOn makes the callable run on the Android main thread; the map only casts
            // its untyped result back to a list of feed items.
            return Observable.fromCallable(new HubLoadCallable(feed, items,
                    result2, 1)).map(r -> (List<ArticleItem>) r).subscribeOn(AndroidSchedulers.mainThread());
        }
        return Observable.just(result2);
    }
}
