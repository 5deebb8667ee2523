package app.feed;

import app.hub.HubLoadCallable;
import app.ui.NetworkUtils;

import java.util.List;

public final class CachedFeedApplier implements xp.i_2 {
    public final List items;
    public final SocialProfileFeed feed;

    public CachedFeedApplier(SocialProfileFeed feed, List items) {
        this.feed = feed;
        this.items = items;
    }

    @Override
    public final Object apply(Object result) {
        SocialProfileFeed feed = this.feed;
        List items = this.items;
        List result2 = (List) result;
        // When the network check reports true, the result is rebuilt by HubLoadCallable together
        // with the page items. Otherwise it is emitted unchanged.
        if (NetworkUtils.notifyIfStateChanged()) {
            return up.o_2.j(new HubLoadCallable(feed, items,
                    result2, 1)).r(vp.a_2.a());
        }
        return up.o_2.l(result2);
    }
}
