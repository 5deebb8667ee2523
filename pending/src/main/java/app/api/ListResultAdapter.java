package app.api;

import java.util.List;

import kotlin.jvm.functions.Function1;

import menus.Menu;

/**
 * Calls the mapper and casts its result by kind: 0 a List, 1 and 2 up.y_2, any other kind a Menu.
 */
public final class ListResultAdapter implements xp.i_2 {
    public final int kind;
    public final Function1 mapper;

    public ListResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // xp.i_2
    public final Object apply(Object obj) {
        // A mapper result of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (List) this.mapper.invoke(obj);
            case 1:
                return (up.y_2) this.mapper.invoke(obj);
            case 2:
                return (up.y_2) this.mapper.invoke(obj);
            default:
                return (Menu) this.mapper.invoke(obj);
        }
    }
}
