package app.api;

import app.di2.AppComponent2;
import app.fallback.ErrorFallback;

import com.evsanor.pressreader.android.core.net.RestRequest;

/**
 * Allocates campaign gifts.
 */
public final class GiftAllocation {

    public static final class GiftAllocationHolder {
    }

    public static up.b_2 allocateGift(final String campaignId, final String cid) {

        // The campaign id goes into the path as given: "42" yields
        // gifts/campaigns/42/allocategift/.
        final RestRequest request = new RestRequest(ErrorFallback.getService(),
                String.format("gifts/campaigns/%s/allocategift/", campaignId));
        // updateMyNewspaperByCid is called here, while allocateGift runs, because Java evaluates
        // arguments eagerly.
        return new cq.k_2<>(request.post())
                .c(new MyNewspapersRepository().updateMyNewspaperByCid(
                        AppComponent2.getInstance().getAccounts().getCurrentService(), cid, true));
    }

}
