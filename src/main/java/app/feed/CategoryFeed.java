/*
 * Pages through a category's feed items from the REST service, optionally narrowed to one locale.
 * The constructor derives a display title with the locale's country name. loadItems either
 * re-emits the list already loaded or requests the next page at the current offset, and addItems
 * decides whether a fetched page is appended. Both paths of loadItems end in the same
 * ResultAdapter step, and prefetchDetails adds an image prefetch after the parent's detail step.
 */
package app.feed;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import app.api.ResultAdapter;
import app.di2.AppComponent2;
import app.di2.Injector;
import app.feed.items.ArticleItem;
import app.mapping.FeedItemsMapper;
import app.seltanix.render.PageSelector;
import com.evsanor.pressreader.android.core.ServiceManager;

import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class CategoryFeed extends PagedFeedSource {
    public int offset;
    public final String categoryId;
    public final Integer sectionId;
    public final String locale;
    public final String countryName;
    public final String title;

    public PageSelector loader;
    public HomeFeedSection section;

    public CategoryFeed(Service service, HomeFeedSection section, String categoryId) {
        this(service, categoryId, section.title, section.locale, section.sectionId,
                section);
    }

    private CategoryFeed(Service service, String categoryId, String title, String locale, Integer sectionId,
                         HomeFeedSection section) {
        super(service);
        AppComponent2.getInstance();
        Injector.component.inject(this);
        this.categoryId = categoryId;
        this.locale = locale;
        if (this.locale != null) {
            // Only a locale with at least two dash-separated parts gives a country. For "fr-CA"
            // the title "News" becomes "News | Canada" on an English default locale, because
            // getDisplayCountry names the country in the default locale. A locale such as "fr"
            // keeps the plain title and leaves countryName null.
            String[] localeParts = this.locale.split("-");
            if (localeParts.length > 1) {
                countryName = new Locale(localeParts[0], localeParts[1]).getDisplayCountry();
                this.title = title + " | " + countryName;
            } else {
                countryName = null;
                this.title = title;
            }
        } else {
            this.title = title;
            countryName = null;
        }
        this.sectionId = sectionId;
        this.section = section;
    }

    public final Boolean hasSectionId() {
        return sectionId != null;
    }

    @Override
    public final String getSourceName() {
        return "categories";
    }

    @Override
    public final void addItems(List<ArticleItem> list) {
        // A page is kept only while offset has caught up with the loaded list. Otherwise the page
        // is dropped and offset jumps to the loaded size; for example, offset 0 with 20 loaded
        // items sets offset to 20.
        if (offset >= getLoadedData().size()) {
            getLoadedData().addAll(list);
        } else offset = getLoadedData().size();
    }

    @Override
    public final Observable<List<ArticleItem>> loadItems() {
        Single<List<ArticleItem>> s;
        // While offset is behind the loaded list, the loaded list is served again and no request
        // is made.
        if (offset < getLoadedData().size()) {
            s = Single.just(getLoadedData());
        } else {
            // TextUtils.isEmpty treats null and "" alike, so both use the path without a locale
            // segment, e.g. "v1/categories/c1/feed/items".
            String path = TextUtils.isEmpty(locale) ? String.format("v1/categories/%s/feed/items", categoryId)
                    : String.format("v1/categories/%s/locales/%s/feed/items", categoryId, locale);
            RestRequest request = new RestRequest(AppComponent2.getInstance().getServiceManager().getCurrentService(), path);
            request.addQueryParameter("limit", String.valueOf(20));
            request.addQueryParameter("offset", String.valueOf(offset));
            request.addQueryParameter("articleFields", Integer.toString(3439));
            // retry(3) resubscribes up to three more times after an error before passing it on,
            // and mapping runs on the computation scheduler.
            s = request.get().retry(3).observeOn(Schedulers.computation()).flatMap(new FeedItemsMapper(this));
        }
        return s.flatMap(new ResultAdapter(this, 2)).toObservable();
    }

    @Override
    public final Observable<List<ArticleItem>> prefetchDetails(List<ArticleItem> result) {
        return super.prefetchDetails(result)
                .flatMap(new ArticleImagePrefetch(this, result));
    }
}
