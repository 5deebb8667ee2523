/*
 * Singleton-style ValueSource subtype; its shared instance is the static INSTANCE.
 */
package app.rx;

import org.jetbrains.annotations.NotNull;

public final class DeferredSource extends ValueSource {

    @NotNull
    public static final DeferredSource INSTANCE = new DeferredSource();
}
