/*
 * Lets a Kotlin Function1 serve as an RxJava Function. apply passes the input to the mapper
 * unchanged and casts the result by kind: CompletableSource for 0, Boolean for 1, List for 2 and
 * SingleSource for any other kind. A result of another type throws ClassCastException.
 */
package app.api;

import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class FilterMapper implements Function {
    public final int kind;
    public final Function1 mapper;

    public FilterMapper(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (CompletableSource) this.mapper.invoke(obj);
            case 1:
                return (Boolean) this.mapper.invoke(obj);
            case 2:
                return (List) this.mapper.invoke(obj);
            default:
                return (SingleSource) this.mapper.invoke(obj);
        }
    }
}
