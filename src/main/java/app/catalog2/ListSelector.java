/*
 * A zip combiner that keeps the first argument as a List and ignores the second, so only the first
 * source's value passes through.
 */
package app.catalog2;

import java.util.List;

import io.reactivex.functions.BiFunction;

public final class ListSelector implements BiFunction {
    public static final ListSelector INSTANCE = new ListSelector();

    @Override
    public final Object apply(Object obj, Object obj2) {
        return (List) obj;
    }
}
