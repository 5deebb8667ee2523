/*
 * Shared RxJava consumer that casts its argument to Throwable and logs it through Timber; the
 * "DownloadService" tag applies to that one log call.
 */
package app.notify;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class ErrorLogger implements Consumer {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        Timber.tag("DownloadService");
        Timber.e(throwable);
    }
}
