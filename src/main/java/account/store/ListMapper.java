/*
 * Runs the held Function1 on each input and returns its result uncast. Both branches make the same
 * call, so the kind does not change the outcome.
 */
package account.store;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

public final class ListMapper implements io.reactivex.functions.Function {
    public final int kind;
    public final Function1 mapper;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:  return FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
            default: return FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
        }
    }

    public ListMapper(Function1 function, int kind) {
        this.kind = kind;
        this.mapper = function;
    }
}
