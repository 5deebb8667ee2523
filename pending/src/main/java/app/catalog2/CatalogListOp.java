/*
 * Acts as a predicate over a Kotlin Function1 or as a two-list BiFunction over a CountryListener,
 * depending on what the single field holds.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.CountryListener;

import java.util.List;

import app.library.thumbnails.MyLibraryThumbnail;
import app.util.FunctionBridge;
import functions.BiFunction;
import functions.Predicate;
import kotlin.jvm.functions.Function1;

public final class CatalogListOp implements BiFunction, Predicate {
    /**
     * Must be a Function1 for test and a CountryListener for apply; calling the other method fails
     * with ClassCastException.
     */
    public final Object function;

    public CatalogListOp(Object obj) {
        this.function = obj;
    }

    @Override
    public final boolean test(Object obj) {
        Function1 function1 = (Function1) this.function;
        int i = MyLibraryThumbnail.initialFlags;
        // Unboxes the Boolean result, so a null result throws NullPointerException.
        return ((Boolean) FunctionBridge.invokeChecked(function1, "$tmp0", obj, "p0", obj)).booleanValue();
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        CountryListener countryListener = (CountryListener) this.function;
        List list = (List) obj;
        // The second list replaces the catalog's items, while the first list is returned
        // unchanged.
        countryListener.setItems((List) obj2);
        return list;
    }
}
