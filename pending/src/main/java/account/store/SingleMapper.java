/*
 * Runs the held Function1 on each input and casts its result to up.y_2, so any other result type
 * throws ClassCastException.
 */
package account.store;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

public final class SingleMapper implements xp.i_2 {
    public final Function1 mapper;

    @Override
    public final Object apply(Object input) {
        return (up.y_2)FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
    }

    public SingleMapper(Function1 function) {
        this.mapper = function;
    }
}
