/*
 * Maps an input by kind: kind 0 runs the payload as a Function1 and casts the result to
 * ObservableSource, and kind 1 casts it to List. Any other kind joins a JSON object's url field
 * and the payload string with a slash.
 */
package account.store;

import android.util.SparseArray;

import com.google.gson.JsonElement;

import java.util.List;

import app.api.ReportReasons;
import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

public final class UrlFormatter implements io.reactivex.functions.Function {
    public final int kind;
    public final Object suffix;

    @Override public final Object apply(Object input) {
        switch (this.kind) {
            case 0:  return (io.reactivex.ObservableSource)FunctionBridge.invokeChecked((Function1)suffix, "$tmp0", input, "p0", input);
            case 1:  return (List)FunctionBridge.invokeChecked((Function1)suffix, "$tmp0", input, "p0", input);
            default: { String str = (String)suffix; JsonElement jsonElement = (JsonElement)input; 
                SparseArray<String> sparseArray = ReportReasons.REASONS;
                String url = "";
                // For url x and payload y the result is x/y. A missing url field or a non-object
                // input is logged and gives an empty string.
                try { url = String.format("%s/%s", jsonElement.getAsJsonObject().get("url").getAsString(), str);
                } catch (Exception e) { timber.log.Timber.e(e);
                    url = "";
                } return url; 
            } 
        }
    }

    public UrlFormatter(Object object, int kind) {
        this.kind = kind;
        this.suffix = object;
    }
}
