/*
 * Adapts a Kotlin Function1 to the RxJava Function interface. It passes the input to the mapper
 * unchanged and casts the result according to the kind fixed at construction, so a result of the
 * wrong type fails with ClassCastException inside the stream.
 */
package app.api;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import app.ixdarix.BookDownloader;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Calls the mapper and casts its result by kind: 0 a Pair, 1 and others a SingleSource, 2 a LicenseResult.
 */
public final class PairMapper implements Function {
    public final int kind;
    public final Function1 mapper;

    public PairMapper(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (Pair) this.mapper.invoke(obj);
            case 1:
                return (SingleSource) this.mapper.invoke(obj);
            case 2:
                return (BookDownloader.LicenseResult) this.mapper.invoke(obj);
            default:
                return (SingleSource) this.mapper.invoke(obj);
        }
    }
}
