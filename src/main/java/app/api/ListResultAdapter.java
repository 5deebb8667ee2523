package app.api;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.functions.Function1;

import android.view.Menu;

/**
 * Calls the mapper and casts its result by kind: 0 a List, 1 and 2 a SingleSource, any other kind a Menu.
 */
public final class ListResultAdapter implements Function {
    public final int kind;
    public final Function1 mapper;

    public ListResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj) {
        // A mapper result of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (List) this.mapper.invoke(obj);
            case 1:
                return (SingleSource) this.mapper.invoke(obj);
            case 2:
                return (SingleSource) this.mapper.invoke(obj);
            default:
                return (Menu) this.mapper.invoke(obj);
        }
    }
}
