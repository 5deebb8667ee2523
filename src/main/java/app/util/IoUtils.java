package app.util;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class IoUtils {

    private IoUtils() {
    }

    /** Closes the stream, if any; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing more can be done with a stream that will not close.
            }
        }
    }
}
