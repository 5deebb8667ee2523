package app.async;

import com.evsanor.pressreader.android.core.catalog.books.drm.model.License;

import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;

/**
 * Adapts a Kotlin Function1 to Function. The function must return a License, or the cast fails.
 */
public final /* synthetic */ class LicenseMapper implements Function {
    public final /* synthetic */ Function1 function;

    @Override
    public final Object apply(Object object) {
        return (License) FunctionBridge.invokeChecked(function, "$tmp0", object, "p0", object);
    }

    public /* synthetic */ LicenseMapper(Function1 function) {
        this.function = function;
    }
}
