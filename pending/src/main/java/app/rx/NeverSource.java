/*
 * Singleton-style ValueSource subtype; the shared instance is static INSTANCE.
 */
package app.rx;

import org.jetbrains.annotations.NotNull;

public final class NeverSource extends ValueSource {

    @NotNull
    public static final NeverSource INSTANCE = new NeverSource();
}
