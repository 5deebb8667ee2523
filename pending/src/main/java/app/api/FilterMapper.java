package app.api;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class FilterMapper implements xp.i_2 {
    public final int kind;
    public final Function1 mapper;

    public FilterMapper(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // xp.i_2
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (up.f_2) this.mapper.invoke(obj);
            case 1:
                return (Boolean) this.mapper.invoke(obj);
            case 2:
                return (List) this.mapper.invoke(obj);
            default:
                return (up.y_2) this.mapper.invoke(obj);
        }
    }
}
