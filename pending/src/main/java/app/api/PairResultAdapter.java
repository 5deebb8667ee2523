package app.api;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Calls the mapper and casts its result by kind: 0 up.y_2, 1 a List, any other kind a kotlin Pair.
 */
public final class PairResultAdapter implements xp.i_2 {
    public final int kind;
    public final Function1 mapper;

    public PairResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // xp.i_2
    public final Object apply(Object obj) {
        // A mapper result of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (up.y_2) this.mapper.invoke(obj);
            case 1:
                return (List) this.mapper.invoke(obj);
            default:
                return (Pair) this.mapper.invoke(obj);
        }
    }
}
