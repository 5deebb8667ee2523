package app.notify;

/**
 * Logs the Throwable under the DownloadService tag. Anything else throws ClassCastException.
 */
public final class ErrorLogger implements xp.e_2 {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        gw.a_2.a_3 logger = gw.a_2.a;
        logger.o("DownloadService");
        logger.d(throwable);
    }
}
