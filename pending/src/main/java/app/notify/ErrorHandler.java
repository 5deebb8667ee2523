package app.notify;

/**
 * Kind 0 logs under the DownloadService tag. Every other kind hands the throwable to the same
 * single call.
 */
public final class ErrorHandler implements xp.e_2 {

    public static final ErrorHandler LOGGER = new ErrorHandler(0);
    public static final ErrorHandler RETHROWER = new ErrorHandler(1);
    public static final ErrorHandler IGNORER = new ErrorHandler(2);

    public final int kind;

    @Override
    public void accept(Object o) {
        if (kind == 0) {
            Throwable throwable = (Throwable) o;
            gw.a_2.a_3 logger = gw.a_2.a;
            logger.o("DownloadService");
            logger.d(throwable);
        } else if (kind == 1) {
            gw.a_2.a((Throwable) o);
        } else {
            gw.a_2.a((Throwable) o);
        }
    }

    public ErrorHandler(int kind) {
        this.kind = kind;
    }
}
