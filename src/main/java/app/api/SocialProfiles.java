/*
 * Two profile requests. getCurrentProfile returns raw JSON from a GET on the ErrorFallback
 * service. getProfile POSTs to the cid/pid path and parses the response with
 * CommentsListener.PARSER. It then runs a PagePrintingListener built with the cid on each success.
 */
package app.api;

import app.fallback.ErrorFallback;
import app.social.SocialProfile;

import com.google.gson.JsonElement;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

/**
 * Get profile from API.
 */
public final class SocialProfiles {

    public static Single<JsonElement> getCurrentProfile() {
        return new RestRequest(ErrorFallback.getService(), "social/profiles/current").get();
    }

    public static Single<SocialProfile> getProfile(Service service, String cid, String pid) {
        RestRequest restrequest = new RestRequest(service, "social/profiles/" + cid + "/" + pid);
        // observeOn comes before map and doOnSuccess, so parsing and the success callback both run
        // on a computation thread.
        return restrequest.post().observeOn(Schedulers.computation()).map(CommentsListener.PARSER)
                .doOnSuccess(new PagePrintingListener(cid, 1));
    }

}
