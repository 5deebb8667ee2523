package app.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Calls a Kotlin function from Java adapters after the null checks that Kotlin makes on its
 * parameters: a null function or argument fails with the parameter's name.
 */
public final class FunctionBridge {

    private FunctionBridge() {
    }

    public static Object invokeChecked(Function1 function, String functionName, Object argument, String argumentName, Object value) {
        Intrinsics.checkNotNullParameter(function, functionName);
        Intrinsics.checkNotNullParameter(argument, argumentName);
        return function.invoke(value);
    }
}
