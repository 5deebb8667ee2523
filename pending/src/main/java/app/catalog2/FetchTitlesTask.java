/*
 * Sends a get-titles API request with the source's params and returns the request's result field.
 */
package app.catalog2;

import java.util.Objects;
import java.util.concurrent.Callable;

import app.api.ApiRequest;

public final class FetchTitlesTask implements Callable {
    public final NoOpClickListener titleSource;

    public FetchTitlesTask(NoOpClickListener noOpClickListener) {
        this.titleSource = noOpClickListener;
    }

    @Override
    public final Object call() {
        NoOpClickListener noOpClickListener = this.titleSource;
        Objects.requireNonNull(noOpClickListener);
        ApiRequest apiRequest = new ApiRequest("get-titles", true);
        // The result is read only after send returns, so the returned value is whatever result
        // holds at that point.
        apiRequest.send(noOpClickListener.params, (Object) null);
        return apiRequest.result;
    }
}
