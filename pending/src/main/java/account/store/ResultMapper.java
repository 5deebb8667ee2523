/*
 * Maps an input by kind: kinds 0 to 2 run the payload as a Function1 on the input and cast the
 * result to up.y_2, while any other kind returns the payload itself as a String.
 */
package account.store;

import com.google.gson.JsonElement;

import kotlin.jvm.functions.Function1;

import app.ralraro.ui.PageSetViewHolder;
import app.util.FunctionBridge;

public final class ResultMapper implements xp.i_2 {
    public final int kind;
    public final Object payload;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0: return (up.y_2)FunctionBridge.invokeChecked((Function1)payload, "$tmp0", input, "p0", input);
            case 1: return (up.y_2)FunctionBridge.invokeChecked((Function1)payload, "$tmp0", input, "p0", input);
            case 2: { Function1 function1 = (Function1)payload; PageSetViewHolder.Companion companion = PageSetViewHolder.companion; return (up.y_2)FunctionBridge.invokeChecked(function1, "$tmp0", input, "p0", input); }
            // The input's content is not used, but the JsonElement cast still throws
            // ClassCastException when the input is not one.
            default: { String str = (String)payload; JsonElement jsonElement = (JsonElement)input; return str; }
        }
    }

    public ResultMapper(Object object, int kind) {
        this.kind = kind;
        this.payload = object;
    }
}
