/*
 * Each session it receives makes this load the campaign's banner image into the fragment's banner
 * view with Glide.
 */
package campaigns;

import com.bumptech.glide.Glide;

import data.Campaign;
import io.reactivex.functions.Consumer;
import session.UserSession;

/**
 * Shows the campaign's banner once a session is there (the banner may need its image server).
 */
public final class CampaignConsumer implements Consumer<UserSession> {
    public final PlaybackFragment fragment;
    public final Campaign campaign;

    public CampaignConsumer(PlaybackFragment fragment, Campaign campaign) {
        this.fragment = fragment;
        this.campaign = campaign;
    }

    @Override
    public void accept(UserSession session) {
        // A fragment that is no longer added, or has no banner view, has nowhere to show the
        // image.
        if (!fragment.isAdded() || fragment.bannerView == null) {
            return;
        }
        String url = campaign.bannerUrl;
        // A relative path such as "/b.png" gets the session's base URL in front; a value starting
        // with "http" (which includes "https") is used as is.
        if (url != null && !url.startsWith("http") && session.baseUrl != null) {
            url = session.baseUrl + url;
        }
        Glide.with(fragment).load(url).into(fragment.bannerView);
    }
}
