/*
 * Adapts a Kotlin Function1 to xp.i_2: apply passes the input to the function through
 * FunctionBridge.invokeChecked and casts the result by variant.
 */
package app.reader.toolbar;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense;

import java.util.List;

import kotlin.jvm.functions.Function1;

import util.FunctionBridge;

public final class ResultMapper implements xp.i_2 {
    public final int variant;
    public final Function1 mapper;

    @Override
    public final Object apply(Object o) {
        // the variant selects which result type the mapper produces
        switch (variant) {
            case 0:
                // Variant 0 casts to Service, 1 to BookRenewLicense and any other value to List; a
                // result of another type throws ClassCastException, while null passes every cast.
                return (Service) FunctionBridge.invokeChecked(mapper, "$tmp0", o, "p0", o);
            case 1:
                return (BookRenewLicense) FunctionBridge.invokeChecked(mapper, "$tmp0", o, "p0", o);
            default:
                return (List) FunctionBridge.invokeChecked(mapper, "$tmp0", o, "p0", o);
        }
    }

    public ResultMapper(Function1 function, int i) {
        this.variant = i;
        this.mapper = function;
    }
}
