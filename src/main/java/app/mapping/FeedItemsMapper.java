package app.mapping;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.feed.PagedFeedSource;
import app.feed.items.ArticleItem;
import app.json.JsonResponse;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Reads one page of a paged feed response ({"Items": [...]}) and parses its entries through the
 * source. An empty page marks the source finished; a response without items is an error.
 */
public final class FeedItemsMapper implements Function<JsonElement, SingleSource<List<ArticleItem>>> {
    public final PagedFeedSource source;

    public FeedItemsMapper(PagedFeedSource source) {
        this.source = source;
    }

    @Override
    public SingleSource<List<ArticleItem>> apply(JsonElement response) {
        JsonElement items = response.isJsonObject() ? JsonResponse.getElement(response, "Items", "items") : response;
        if (items == null || !items.isJsonArray()) {
            return Single.error(new IOException("Something went wrong"));
        }
        JsonArray array = items.getAsJsonArray();
        if (array.size() == 0) {
            source.finished = true;
            return Single.just(new ArrayList<>());
        }
        return source.parseArticles(array);
    }
}
