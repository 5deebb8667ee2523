/*
 * Callable that passes a JSON article array to source.notifyCallback with the fixed arguments 1
 * and 0, then returns the same array for use where a Callable is expected.
 */
package app.feed;

import com.google.gson.JsonArray;

import java.util.concurrent.Callable;

public final class SortArticlesTask implements Callable<JsonArray> {
    public final BaseSource source;
    public final JsonArray articles;

    public SortArticlesTask(BaseSource source, JsonArray articles) {
        this.source = source;
        this.articles = articles;
    }

    @Override
    public final JsonArray call() {
        source.notifyCallback(articles, 1, 0);
        return articles;
    }
}
