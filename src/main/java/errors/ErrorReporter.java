package errors;

import app.logging.ErrorLogger;

/**
 * Reports handled errors that should not go unnoticed (non-fatal crashes). Without a crash
 * reporting service they go to the app log under the "ErrorReporter" tag.
 */
public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    public void report(Throwable error) {
        if (error == null) {
            return;
        }
        ErrorLogger.tag("ErrorReporter");
        ErrorLogger.log(error, "Non-fatal: %s", error.getMessage());
    }
}
