package app.feed;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.async.SwitchConsumerHandler;
import app.feed.items.ArticleItem;
import util.timestamp.TimestampedText;

import java.util.List;

/**
 * Feed of articles for one monitor. It is paged by the server-issued pageToken rather than by an
 * offset.
 */
public final class ProfileMonitorFeed extends PagedFeedSource {
    public TimestampedText monitor;

    public ProfileMonitorFeed(Service service, TimestampedText monitor) {
        super(service);
        this.monitor = monitor;
    }

    public final String getMonitorId() {
        // String.valueOf gives "null" for a null text instead of throwing. The monitor itself must
        // be non-null.
        return String.valueOf(monitor.text);
    }


    @Override
    public final up.o_2<List<ArticleItem>> loadItems() {
        RestRequest request = new RestRequest(service, "TopNewsFeed/GetMonitorArticles");
        request.addParam("dir", "1");
        request.addParam("showSame", "true");
        request.addParam("pageSize", String.valueOf(20));
        // The monitor parameter carries the timestamp, not the text that getMonitorId returns.
        request.addParam("monitor", String.valueOf(monitor.timestamp));
        request.addParam("token", pageToken);
        return new hq.m_2<>(request.get().x().t(qq.a_2.b), new SwitchConsumerHandler(this, 2))
                .E();
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }
}
