/*
 * Applies the payload chosen by kind: kinds 0 to 3 call the payload as a Function1 on the input
 * and cast its result to the expected type, and a mismatch throws ClassCastException.
 */
package account.store;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.util.FunctionBridge;
import app.library3.MyLibraryItem;
import app.storage.IssueMoveTask;

public final class FileTaskFunction implements xp.i_2 {
    public final int kind;
    public final Object file;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:  return (up.y_2)FunctionBridge.invokeChecked((Function1)file, "$tmp0", input, "p0", input);
            case 1:  return (Unit)FunctionBridge.invokeChecked((Function1)file, "$tmp0", input, "p0", input);
            case 2:  return (up.y_2)FunctionBridge.invokeChecked((Function1)file, "$tmp0", input, "p0", input);
            case 3:  return (List)FunctionBridge.invokeChecked((Function1)file, "$tmp0", input, "p0", input);
            // Any other kind needs a File payload and a MyLibraryItem input. The move task is
            // wrapped in cq.c_2, and v is called on that wrapper with qq.a_2.c.
            default: return new cq.c_2(new IssueMoveTask((File) file, (MyLibraryItem) input))
                                .v(qq.a_2.c);
        }
    }

    public FileTaskFunction(Object object, int kind) {
        this.kind = kind;
        this.file = object;
    }
}
