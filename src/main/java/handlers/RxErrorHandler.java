package handlers;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * RxJava's global error handler: an error no subscriber could take (the stream was already
 * disposed) is logged instead of crashing the app.
 */
public final class RxErrorHandler implements Consumer<Throwable> {
    public static final RxErrorHandler INSTANCE = new RxErrorHandler();

    private RxErrorHandler() {
    }

    @Override
    public void accept(Throwable error) {
        Throwable cause = error instanceof UndeliverableException && error.getCause() != null ? error.getCause() : error;
        Timber.tag("RxJava");
        Timber.w(cause, "Undeliverable error");
    }
}
