package app.api;

import model.ItemCollection;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Calls the mapper and casts its result by kind: 0 an ItemCollection, 1 up.y_2, any other kind a
 * List.
 */
public final class ArticleResultAdapter implements xp.i_2 {
    public final int kind;
    public final Function1 mapper;

    public ArticleResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // xp.i_2
    public final Object apply(Object obj) {
        // A mapper result of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (ItemCollection) this.mapper.invoke(obj);
            case 1:
                return (up.y_2) this.mapper.invoke(obj);
            default:
                return (List) this.mapper.invoke(obj);
        }
    }
}
