/*
 * One class serves as several mapping functions: kind picks the behaviour and target holds what
 * that behaviour needs. Kinds 0 and 1 pass the input to a Function1 and cast its result. Any other
 * kind treats the input as a String and turns it into a direct link through PageSetApi, using
 * target as the Service.
 */
package app.ixdarix;

import app.api.PageSetApi;

import com.evsanor.pressreader.android.core.Service;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import xp.i_2;

public final class MappingFunction implements i_2 {
    public final int kind;
    public final Object target;

    @Override // xp.i_2
    public final Object apply(Object obj) {
        // kind and target must agree: any kind above 1 with a Function1 target fails the Service
        // cast.
        switch (this.kind) {
            case 0: {
                Function1 function1 = (Function1) this.target;
                return (Pair) function1.invoke(obj);
            }
            case 1: {
                Function1 function12 = (Function1) this.target;
                return (up.r_2) function12.invoke(obj);
            }
            default: {
                Service service = (Service) this.target;
                return PageSetApi.getDirectLink((String) obj, service);
            }
        }
    }

    public MappingFunction(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
