package account.store;

import app.util.FunctionBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UnitMapper implements io.reactivex.functions.Function {
    public final int kind;
    public final Function1 mapper;

    @Override
    public final Object apply(Object input) {
        // Kind 0 expects the mapper to return SingleSource and any other kind expects Unit. A wrong type
        // fails at the cast.
        switch (this.kind) {
            case 0:  return (io.reactivex.SingleSource)FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
            default: return (Unit)FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
        }
    }

    public UnitMapper(Function1 function, int kind) {
        this.kind = kind;
        this.mapper = function;
    }
}
