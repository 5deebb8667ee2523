/*
 * Wraps a Kotlin Function1 as a functions.Function whose result is cast according to kind, so one
 * class serves mappings to URL, GetIssuesResponse or Unit.
 */
package app.analytics5;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import java.net.URL;

import app.util.FunctionBridge;
import functions.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultMapper implements Function {
    public final int kind;
    public final Function1 function;

    @Override
    public final Object apply(Object obj) {
        // Kind 0 casts to URL, 1 casts to GetIssuesResponse, and any other value casts to Unit; a
        // mismatched result fails with ClassCastException.
        switch (this.kind) {
            case 0:
                return (URL) FunctionBridge.invokeChecked(this.function, "$tmp0", obj, "p0", obj);
            case 1:
                return (GetIssuesResponse) FunctionBridge.invokeChecked(this.function, "$tmp0", obj, "p0", obj);
            default:
                return (Unit) FunctionBridge.invokeChecked(this.function, "$tmp0", obj, "p0", obj);
        }
    }

    public ResultMapper(Function1 function1, int i) {
        this.kind = i;
        this.function = function1;
    }
}
