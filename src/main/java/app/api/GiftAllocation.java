/*
 * Posts a gift allocation for a campaign, then updates the my-newspapers entry for the given cid
 * on the current service. GiftAllocationHolder is an empty type.
 */
package app.api;

import io.reactivex.Completable;

import app.di2.AppComponent2;
import app.fallback.ErrorFallback;

import com.evsanor.pressreader.android.core.net.RestRequest;

/**
 * Allocates campaign gifts.
 */
public final class GiftAllocation {

    public static final class GiftAllocationHolder {
    }

    public static Completable allocateGift(final String campaignId, final String cid) {

        final RestRequest request = new RestRequest(ErrorFallback.getService(),
                String.format("gifts/campaigns/%s/allocategift/", campaignId));
        // fromSingle drops the post's value but keeps its error, and andThen subscribes to the
        // update only after the post completes, so a failed post skips the update.
        return Completable.fromSingle(request.post())
                .andThen(new MyNewspapersRepository().updateMyNewspaperByCid(
                        AppComponent2.getInstance().getServiceManager().getCurrentService(), cid, true));
    }

}
