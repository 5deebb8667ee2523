/*
 * Loads pages of articles for a timestamped monitor from the REST service, 20 per request,
 * continuing from the page token kept by the parent source. The response goes to a
 * SwitchConsumerHandler on the computation scheduler, and retry(3) allows three resubscriptions
 * after a failure.
 */
package app.feed;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.async.SwitchConsumerHandler;
import app.feed.items.ArticleItem;
import util.timestamp.TimestampedText;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public final class ProfileMonitorFeed extends PagedFeedSource {
    public TimestampedText monitor;

    public ProfileMonitorFeed(Service service, TimestampedText monitor) {
        super(service);
        this.monitor = monitor;
    }

    public final String getMonitorId() {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(monitor.text);
    }


    @Override
    public final Observable<List<ArticleItem>> loadItems() {
        RestRequest request = new RestRequest(service, "TopNewsFeed/GetMonitorArticles");
        request.addQueryParameter("dir", "1");
        request.addQueryParameter("showSame", "true");
        request.addQueryParameter("pageSize", String.valueOf(20));
        // The monitor parameter carries the timestamp, while getMonitorId reports the text.
        request.addQueryParameter("monitor", String.valueOf(monitor.timestamp));
        request.addQueryParameter("token", pageToken);
        return request.get().retry(3).observeOn(Schedulers.computation()).flatMap(new SwitchConsumerHandler(this, 2))
                .toObservable();
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }
}
