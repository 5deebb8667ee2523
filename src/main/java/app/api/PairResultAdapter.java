package app.api;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Calls the mapper and casts its result by kind: 0 a SingleSource, 1 a List, any other kind a kotlin Pair.
 */
public final class PairResultAdapter implements Function {
    public final int kind;
    public final Function1 mapper;

    public PairResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj) {
        // A mapper result of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (SingleSource) this.mapper.invoke(obj);
            case 1:
                return (List) this.mapper.invoke(obj);
            default:
                return (Pair) this.mapper.invoke(obj);
        }
    }
}
