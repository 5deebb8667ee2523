/*
 * Runs the held Function1 on each input and returns its result uncast. All four branches make the
 * same call, so the kind given to the constructor has no effect on the result.
 */
package subscription;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

public final class MappedFunction implements io.reactivex.functions.Function {
    public final int kind;
    public final Function1 mapper;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:  return FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
            case 1:  return FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
            case 2:  return FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
            default: return FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
        }
    }

    public MappedFunction(Function1 function, int kind) {
        this.kind = kind;
        this.mapper = function;
    }
}
