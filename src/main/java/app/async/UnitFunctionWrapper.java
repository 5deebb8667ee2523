package app.async;

import app.util.FunctionBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;

/**
 * Adapts a Kotlin Function1 to Function. The result is cast to Unit, so the function must return Unit.
 */
public final /* synthetic */ class UnitFunctionWrapper implements Function {
    public final /* synthetic */ Function1 function;

    @Override 
    public final Object apply(Object object) {
        return (Unit) FunctionBridge.invokeChecked(this.function, "$tmp0", object, "p0", object);
    }

    public /* synthetic */ UnitFunctionWrapper(Function1 function1) {
        this.function = function1;
    }
}
