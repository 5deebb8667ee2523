/*
 * One adapter serves three listener interfaces by casting its single stored target to the type
 * each method needs. An instance must therefore be built with a target that matches the interface
 * it is called through: a Function1, a NewspaperView or a BaseRenderView.EventSource. Any other
 * target throws ClassCastException.
 */
package app.newspaper.actions;

import app.dialogs.FontSizeBottomSheet;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import menu.MenuItem;

import kotlin.jvm.functions.Function1;

public final class FunctionCallbackAdapter implements MenuItem.Listener, up.k_2, xp.j_2 {
    public final Object target;

    public FunctionCallbackAdapter(Object o) {
        target = o;
    }

    @Override
    public boolean e(Object obj) {
        return ((Function1<Object, Boolean>) target).invoke(obj);
    }

    @Override
    public void onItemSelected(int purpose) {
        NewspaperView newspaperView = (NewspaperView) target;
        newspaperView.dismissPopup(newspaperView.actionDialog);
        // The action dialog is closed before the font size sheet opens.
        new FontSizeBottomSheet(newspaperView).show();
    }

    @Override
    public void b(up.j_2 emitter) {
        ((BaseRenderView.EventSource) target).emitter = emitter;
    }
}
