/*
 * Holds one process-wide AtomicBoolean, starting false, that any thread can read or set
 * atomically.
 */
package app.newspaper.actions;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagHolder {
    public static final AtomicBoolean flag = new AtomicBoolean(false);
}
