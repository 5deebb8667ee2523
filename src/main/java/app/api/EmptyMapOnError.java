/*
 * Ignores its input and returns a new empty HashMap on every call.
 */
package app.api;

import java.util.HashMap;

public final class EmptyMapOnError implements io.reactivex.functions.Function {
    public static final EmptyMapOnError INSTANCE = new EmptyMapOnError();

    @Override // Function
    public final Object apply(Object obj) {
        return new HashMap();
    }
}
