package account.store;

import java.util.List;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

public final class BooleanListMapper implements io.reactivex.functions.Function {
    public final int kind;
    public final Function1 mapper;

    @Override
    public final Object apply(Object input) {
        // The kind only fixes the cast on the result: 0 expects Boolean, 1 a List, any other kind
        // SingleSource. A mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:  return (Boolean)FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
            case 1:  return (List)FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
            default: return (io.reactivex.SingleSource)FunctionBridge.invokeChecked(mapper, "$tmp0", input, "p0", input);
        }
    }

    public BooleanListMapper(Function1 function, int kind) {
        this.kind = kind;
        this.mapper = function;
    }
}
