package app.api;

import app.collection.ItemCollection;

import java.util.List;

import kotlin.jvm.functions.Function1;
import io.reactivex.functions.Function;
import io.reactivex.SingleSource;

/**
 * Calls the mapper and casts its result by kind: 0 an ItemCollection, 1 a SingleSource, any other kind a
 * List.
 */
public final class ArticleResultAdapter implements Function<Object, Object> {
    public final int kind;
    public final Function1 mapper;

    public ArticleResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj) {
        // A mapper result of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (ItemCollection) this.mapper.invoke(obj);
            case 1:
                return (SingleSource) this.mapper.invoke(obj);
            default:
                return (List) this.mapper.invoke(obj);
        }
    }
}
