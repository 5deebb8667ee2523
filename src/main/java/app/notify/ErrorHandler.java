/*
 * RxJava error consumer with three preset kinds. Every kind logs the received Throwable through
 * Timber, and only kind 0 (LOGGER) sets the "DownloadService" tag first. A value that is not a
 * Throwable fails the cast with ClassCastException.
 */
package app.notify;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class ErrorHandler implements Consumer {

    public static final ErrorHandler LOGGER = new ErrorHandler(0);
    public static final ErrorHandler RETHROWER = new ErrorHandler(1);
    public static final ErrorHandler IGNORER = new ErrorHandler(2);

    public final int kind;

    @Override
    public void accept(Object o) {
        if (kind == 0) {
            Throwable throwable = (Throwable) o;
            Timber.tag("DownloadService");
            Timber.e(throwable);
        } else if (kind == 1) {
            Timber.e((Throwable) o);
        } else {
            Timber.e((Throwable) o);
        }
    }

    public ErrorHandler(int kind) {
        this.kind = kind;
    }
}
