/*
 * Pages through a social profile's feed from the REST service, 20 items per request from the
 * parent's page token. createParams gives the profile id as the source's parameter map.
 * prefetchDetails follows the parent's detail step with a CachedFeedApplier that holds this feed
 * and the page list.
 */
package app.feed;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.async.SwitchConsumerFunction;
import app.di2.AppComponent2;
import app.di2.Injector;
import app.feed.items.ArticleItem;
import app.seltanix.render.PageSelector;
import com.evsanor.pressreader.android.core.ServiceManager;
import social.profile.UserProfile;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public final class SocialProfileFeed extends PagedFeedSource {
    public final boolean ascending;
    public UserProfile profile;
    public PageSelector loader;

    public SocialProfileFeed(Service service, UserProfile profile) {
        super(service);
        this.profile = profile;
        // ascending is fixed to true here and copied onto every request.
        this.ascending = true;
        AppComponent2.getInstance();
        Injector.component.inject(this);
    }

    @Override
    public final Observable<List<ArticleItem>> loadItems() {
        RestRequest request = new RestRequest(AppComponent2.getInstance().getServiceManager().getCurrentService(),
                "social/profiles/" + URLEncoder.encode(profile.profileId) + "/feed");
        request.addQueryParameter("direction", "1");
        request.addQueryParameter("token", pageToken);
        request.addQueryParameter("pageSize", String.valueOf(20));
        request.addQueryParameter("bookmarkId", null);
        request.ascending = ascending;
        // retry(1) allows a single resubscription after a failure, fewer than the other feeds here
        // use.
        return request.get().retry(1).observeOn(Schedulers.computation()).flatMap(new SwitchConsumerFunction(this, 2))
                .toObservable();
    }

    @Override
    public final HashMap<String, String> createParams() {
        return new SocialProfileParams(this);
    }

    public final class SocialProfileParams extends HashMap<String, String> {
        public SocialProfileParams(SocialProfileFeed feed) {
            // The map holds one entry: the profile id under socialProfileId.
            put("socialProfileId", feed.profile.profileId);
        }
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }

    @Override
    public final Observable<List<ArticleItem>> prefetchDetails(List<ArticleItem> result) {
        return super.prefetchDetails(result)
                .flatMap(new CachedFeedApplier(this, result));
    }
}
