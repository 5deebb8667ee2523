/*
 * Error handlers for Rx streams; the kind picks what else happens besides logging the Throwable.
 */
package app.library3;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class ErrorConsumer implements Consumer
{
    public static final ErrorConsumer resetFlagError = new ErrorConsumer(0);
    public static final ErrorConsumer logError = new ErrorConsumer(1);
    public static final ErrorConsumer reportError = new ErrorConsumer(2);

    public final int kind;

    public ErrorConsumer(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void accept(Object data)
    {
        switch(kind)
        {
            // Kind 0 also clears the catalog's syncing flag, so a failed sync does not leave it
            // stuck on.
            case 0:
                Throwable err = (Throwable)data;
                MyLibraryCatalog.syncing = false;
                Timber.e(err);
                break;

            case 1:
                // Kind 1 tags the log entry first; any other kind only logs.
                Timber.tag("MyLibraryController");
                Timber.e((Throwable)data);
                break;

            default:
                Timber.e((Throwable)data);
                break;
        }
    }
}
