/*
 * Adapts a list result for the feed. When NetworkUtils.notifyIfStateChanged() returns true, it
 * routes the result through a ThumbnailPreloader built from the captured provider and items;
 * otherwise it wraps the result directly.
 */
package app.feed;

import app.ui.NetworkUtils;

import java.util.List;

public final class OfflineFeedApplier implements xp.i_2 {
    public final HomeFeedProvider provider;
    public final List items;

    @Override
    public final Object apply(Object result) {
        HomeFeedProvider provider = this.provider;
        List items = this.items;
        List result2 = (List) result;
        // Either branch ends with the same result list, since ThumbnailPreloader returns it
        // unchanged; this check only decides whether the card photo pass runs.
        if (NetworkUtils.notifyIfStateChanged()) {
            return up.o_2.j(new ThumbnailPreloader(provider, items, result2))
                    .r(vp.a_2.a());
        }
        return up.o_2.l(result2);
    }

    public OfflineFeedApplier(HomeFeedProvider provider, List items) {
        this.provider = provider;
        this.items = items;
    }
}
