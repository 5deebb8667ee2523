package app.action;

import com.evsanor.pressreader.android.core.Service;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;

/**
 * Adapts a Kotlin Function1 to Function. The function must return a Service, or the cast fails.
 */
public final /* synthetic */ class ServiceMapper implements Function {
    public final /* synthetic */ Function1 function;

    @Override
    public final Object apply(Object object) {
        return (Service) FunctionBridge.invokeChecked(function, "$tmp0", object, "p0", object);
    }

    public /* synthetic */ ServiceMapper(Function1 function) {
        this.function = function;
    }
}
