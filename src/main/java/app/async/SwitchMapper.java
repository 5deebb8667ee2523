package app.async;

import java.util.List;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;

/**
 * Kind 0 casts the function's result to SingleSource and every other kind casts it to List, so the
 * function must return the matching type.
 */
@SuppressWarnings("All")
public final /* synthetic */ class SwitchMapper implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Function1 function;

    @Override @SuppressWarnings("all")
    public final /* synthetic */ Object apply(Object object) {
        switch (kind) {
            case 0: {
                return (io.reactivex.SingleSource)FunctionBridge.invokeChecked(function, "$tmp0", object, "p0", object);
            }
        }
        return (List)FunctionBridge.invokeChecked(function, "$tmp0", object, "p0", object);
    }

    public /* synthetic */ SwitchMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }
}
