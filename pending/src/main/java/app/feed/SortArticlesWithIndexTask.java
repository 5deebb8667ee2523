/*
 * Callable that runs provider.notifyCallback on a JSON article array with the stored index and a
 * fixed 0, then returns that same array so the call can sit inside a chain.
 */
package app.feed;

import com.google.gson.JsonArray;

import java.util.concurrent.Callable;

public final class SortArticlesWithIndexTask implements Callable<JsonArray> {
    public final HomeFeedProvider provider;
    public final JsonArray articles;
    public final int index;

    public SortArticlesWithIndexTask(HomeFeedProvider provider, JsonArray articles, int index) {
        this.provider = provider;
        this.articles = articles;
        this.index = index;
    }

    @Override
    public final JsonArray call() {
        provider.notifyCallback(articles, index, 0);
        return articles;
    }
}
