/*
 * One class covers several small callbacks selected by kind, acting either as a Consumer or as a
 * Function over a single captured target.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.CountryListener;

import java.util.List;

import app.feed.BaseSource;
import app.model.ItemsEvent;
import app.util.FunctionBridge;
import events.EventBus;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import io.reactivex.Maybe;

public final class TaskAdapter implements Consumer, Function {
    public final int kind;
    /**
     * Its type depends on both kind and the method used: kind 0 needs a CountryListener for accept
     * but a Function1 for apply, so an instance normally serves only one of the two roles.
     */
    public final Object target;

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((CountryListener) this.target).setItems((List) obj);
                return;
            case 1:
                String str = (String) this.target;
                int[] iArr = (int[]) obj;
                EventBus.INSTANCE.post(new ItemsEvent(str, iArr));
                return;
            // Other kinds served the collection edit screen (a CollectionEditFragment target and a
            // CollectionSlot argument), which is not in this build; nothing creates them.
            default:
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (Maybe) FunctionBridge.invokeChecked((Function1) this.target, "$tmp0", obj, "p0", obj);
            case 1:
                return (List) FunctionBridge.invokeChecked((Function1) this.target, "$tmp0", obj, "p0", obj);
            default:
                // Any kind other than 0 or 1 expects a BaseSource target and hands it the received
                // list to prefetch details.
                return ((BaseSource) this.target).prefetchDetails((List) obj);
        }
    }

    public TaskAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
