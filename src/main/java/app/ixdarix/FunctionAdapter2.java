/*
 * RxJava Function that calls a wrapped Function1 and casts its result by kind: 0 to a Pair, 1 to a
 * SingleSource, and any other kind to a List.
 */
package app.ixdarix;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;

public final class FunctionAdapter2 implements Function {
    public final int kind;
    public final Function1 function;

    @Override // Function
    public final Object apply(Object obj) {
        Function1 function1 = this.function;
        // A result of the wrong type fails the cast here with ClassCastException, not later in the
        // stream.
        switch (this.kind) {
            case 0:
                return (Pair) function1.invoke(obj);
            case 1:
                return (io.reactivex.SingleSource) function1.invoke(obj);
            default:
                return (List) function1.invoke(obj);
        }
    }

    public FunctionAdapter2(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }
}
