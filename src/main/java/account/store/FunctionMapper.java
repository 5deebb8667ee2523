package account.store;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

public final class FunctionMapper implements io.reactivex.functions.Function {
    public final Function1 mapper;

    @Override
    public final Object apply(Object input) {
        // The result must be an SingleSource, otherwise the cast throws ClassCastException.
        return (io.reactivex.SingleSource)FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
    }

    public FunctionMapper(Function1 function) {
        this.mapper = function;
    }
}
