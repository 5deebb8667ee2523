/*
 * Chooses by kind how to map a stream item. Kinds 0 and 1 run the held Function1 and cast its
 * result to Unit or to List, and any other kind passes the item as a List to the held
 * HomeFeedAdapter's applyItemStyles.
 */
package app.async;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.homefeed.HomeFeedAdapter;
import app.util.FunctionBridge;

import io.reactivex.functions.Function;

@SuppressWarnings("All")
public final /* synthetic */ class SwitchFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    @Override @SuppressWarnings("unchecked") 
    public final /* synthetic */ Object apply(Object object) {
        switch (kind) {
            case 0: {
                return (Unit) FunctionBridge.invokeChecked((Function1) target, "$tmp0", object, "p0", object);
            }
            case 1: {
                return (List) FunctionBridge.invokeChecked((Function1) target, "$tmp0", object, "p0", object);
            }
        }
        // For this branch the target must be a HomeFeedAdapter and the item must be a List, or the
        // cast fails.
        return ((HomeFeedAdapter) target).applyItemStyles((List) object);
    }

    public /* synthetic */ SwitchFunction(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
