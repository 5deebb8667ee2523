/*
 * Adapts a Kotlin Function1 to the functions.Function interface by calling it through
 * FunctionBridge.invokeChecked and casting the result according to kind.
 */
package app.analytics5;

import com.evsanor.pressreader.android.core.catalog.books.model.BookAccessStatus;

import app.util.FunctionBridge;
import functions.Function;
import kotlin.jvm.functions.Function1;

public final class FunctionMapper implements Function {
    public final int kind;
    public final Function1 function;

    @Override
    public final Object apply(Object obj) {
        // Kind 0 expects an AccessInfo result and every other kind expects BookAccessStatus, so a
        // result of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (AccessInfo) FunctionBridge.invokeChecked(this.function, "$tmp0", obj, "p0", obj);
            default:
                return (BookAccessStatus) FunctionBridge.invokeChecked(this.function, "$tmp0", obj, "p0", obj);
        }
    }

    public FunctionMapper(Function1 function1, int i) {
        this.kind = i;
        this.function = function1;
    }
}
