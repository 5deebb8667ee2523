/*
 * Turns a fetched response into an observable list of feed items, with the behaviour chosen by
 * kind. Kind 0 reads a search response for a SearchSource. A non-empty Items array advances the
 * source's offset and fetches the articles, an empty or non-array Items ends the list, and a
 * response without Items becomes an IOException error. Any other kind emits the result as a list
 * unchanged.
 */
package app.feed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.feed.items.ArticleItem;
import app.feed.items.EmptyResultItem;
import app.feed.items.EndOfListItem;
import app.homefeed.HomeFeedAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class PagedFeedMapper implements Function<Object, ObservableSource<List<ArticleItem>>> {
    public final int kind;
    public final Object target;

    public PagedFeedMapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final ObservableSource<List<ArticleItem>> apply(Object result) {
        switch (kind) {
            case 0: {
                SearchSource source = (SearchSource) target;
                JsonElement element = (JsonElement) result;
                JsonObject object = element.getAsJsonObject();
                if (object.has("Items")) {
                    JsonElement element1 = object.get("Items");
                    if (element1.isJsonArray() && element1.getAsJsonArray().size() > 0) {
                        source.offset++;
                        return source.fetchArticles(element1.getAsJsonArray(),
                                new SearchSource.SearchParams()).toObservable();
                    } else {
                        source.hasMore = true;
                        final ArrayList<ArticleItem> items = new ArrayList<>();
                        // offset is raised once per non-empty page, so 0 here means the very first
                        // page was empty and an empty-result marker is shown. After one or more
                        // pages an end-of-list marker is shown instead.
                        if (source.offset == 0) {
                            items.add(new EmptyResultItem());
                        } else {
                            items.add(new EndOfListItem());
                        }
                        return Observable.just(items);
                    }
                }
                return Observable.error(new IOException("Something went wrong"));
            }
            default: {
                // Any kind other than 0 needs target to be a HomeFeedAdapter, or this cast throws
                // ClassCastException.
                HomeFeedAdapter adapter = (HomeFeedAdapter) target;
                return Observable.just((List<ArticleItem>) result);
            }
        }

    }
}
