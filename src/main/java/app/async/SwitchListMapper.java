package app.async;

import java.util.List;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;

/**
 * Kind 0 and any unlisted kind both expect a List result. Only kind 1 expects SingleSource, so an
 * unknown kind behaves like 0.
 */
@SuppressWarnings("All")
public final /* synthetic */ class SwitchListMapper implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Function1 function;

    @Override
    public final Object apply(Object object) {
        switch (kind) {
            case 0: {
                return (List) FunctionBridge.invokeChecked(function, "$tmp0", object, "p0", object);
            }
            case 1: {
                return (io.reactivex.SingleSource) FunctionBridge.invokeChecked(function, "$tmp0", object, "p0", object);
            }
        }
        return (List) FunctionBridge.invokeChecked(function, "$tmp0", object, "p0", object);
    }

    public /* synthetic */ SwitchListMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }
}
