package app.api;

import app.fallback.ErrorFallback;
import app.social.SocialProfile;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

/**
 * Get profile from API.
 */
public final class SocialProfiles {

    public static up.u<JsonElement> getCurrentProfile() {
        // Uses ErrorFallback's service, not one passed by the caller.
        final RestRequest request = new RestRequest(ErrorFallback.getService(), "social/profiles/current");
        return request.get();
    }

    public static up.u<SocialProfile> getProfile(Service service, String cid, String pid) {
        // Ids are joined into the path unchanged: cid "a" and pid "b" give social/profiles/a/b.
        RestRequest restrequest = new RestRequest(service, "social/profiles/" + cid + "/" + pid);
        up.u single = restrequest.post().t(qq.a_2.b);
        hq.r_2 parsed = new hq.r_2<>(single, CommentsListener.PARSER);
        return new hq.k_2<>(parsed, new PagePrintingListener(cid, 1));
    }

}
