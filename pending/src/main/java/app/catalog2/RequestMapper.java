/*
 * Dispatches on kind to one of three mappings: loading catalog details for a list, checking an
 * issue's entitlement, or invoking a Kotlin Function1 that yields a List.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.CountryListener;

import java.util.List;
import java.util.Objects;

import app.api.CallbackHandler;
import app.ui.IssueAccessState;
import app.util.FunctionBridge;
import functions.Function;
import kotlin.jvm.functions.Function1;
import reactive.Single;

public final class RequestMapper implements Function {
    public final int kind;
    /**
     * Its type depends on kind: a CountryListener for 0, a String for 1, and a Function1
     * otherwise.
     */
    public final Object target;

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                CountryListener countryListener = (CountryListener) this.target;
                List list = (List) obj;
                Objects.requireNonNull(countryListener);
                Single source = Single.just(list);
                // Zips the list itself with the catalog's loadDetails for that same list, so the
                // CallbackHandler combiner receives both; the result is a Single, not a value.
                return Single.zip(source, countryListener.loadDetails(list), new CallbackHandler(countryListener, 1));
            case 1:
                String str = (String) this.target;
                // Returns the boxed result of the entitlement check for the captured string.
                return ((IssueAccessState) obj).hasEntitlementFor(str);
            default:
                return (List) FunctionBridge.invokeChecked((Function1) this.target, "$tmp0", obj, "p0", obj);
        }
    }

    public RequestMapper(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
