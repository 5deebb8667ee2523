package app.di2;

import java.util.Objects;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    /**
     * Reports an error the app recovered from: it is logged with its stack trace, and the process
     * goes on.
     */
    public void report(Throwable error) {
        timber.log.Timber.tag("NonFatal");
        timber.log.Timber.e(error);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Reinstalled first, so the ThreadGroup call below reaches the previous handler instead of
        // this one. Later crashes skip this reporter.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        timber.log.Timber.e(e, "UncaughtException");

        try {
            // A failure while forwarding is only logged.
            Objects.requireNonNull(t.getThreadGroup()).uncaughtException(t, e);

        } catch (Exception ex) {
            timber.log.Timber.e(ex, "UncaughtException");
        }
    }
}
