/*
 * ValueSource subtype with a single shared instance in static INSTANCE.
 */
package app.rx;

import org.jetbrains.annotations.NotNull;

public final class JustSource extends ValueSource {

    @NotNull
    public static final JustSource INSTANCE = new JustSource();
}
