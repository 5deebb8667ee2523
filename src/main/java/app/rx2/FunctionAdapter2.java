/*
 * Adapts a Kotlin Function1 to RxJava's Function and Predicate. Each call goes through
 * FunctionBridge.invokeChecked with the stored function and the input, and kind picks the type the
 * result is cast to. One class can therefore serve several call sites.
 */
package app.rx2;

import com.evsanor.pressreader.android.core.catalog.MastheadInfo;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import app.util.FunctionBridge;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.InputStream;
import java.util.List;

import kotlin.jvm.functions.Function1;


public final class FunctionAdapter2 implements Function, Predicate {

    /**
     * Picks the cast in apply: 0 InputStream, 1 MastheadInfo, 2 SingleSource, 4 List, 5
     * PublicationsSearchResult; 3 and any other value return the result uncast.
     */
    public final int kind;
    public final Function1 function;

    public FunctionAdapter2(Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public boolean test(Object t) {
        // The result is cast to Boolean and unboxed, so a null result throws NullPointerException
        // and a non-Boolean one throws ClassCastException.
        switch (kind) {
            case 0:
                return (Boolean) FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
            default:
                return (Boolean) FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
        }
    }

    @Override
    public Object apply(Object t) {
        // A result of the wrong type for kind throws ClassCastException at the cast; for example
        // kind 1 fails with a result that is not a MastheadInfo.
        switch (kind) {
            case 0:
                return (InputStream) FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
            case 1:
                return (MastheadInfo) FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
            case 2:
                return (SingleSource) FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
            case 3:
                // A catalog load result (the catalog loader's Result, a type no built class has).
                return FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
            case 4:
                return (List) FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
            case 5:
                return (PublicationsSearchResult) FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
            default:
                // A page of a paged load result (a type no built class has).
                return FunctionBridge.invokeChecked(function, "$tmp0", t, "p0", t);
        }
    }
}
