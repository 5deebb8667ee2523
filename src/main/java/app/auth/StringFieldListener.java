/*
 * End-of-text listener that stores the text either in a MutableRef (kind 0) or in the serviceName
 * field of a ServiceInfoResult (other kinds). The target's type must match the kind, or the cast
 * throws ClassCastException.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;
import app.api.ServiceInfoResult;

public final class StringFieldListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public StringFieldListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((MutableRef) obj).value = str;
                return;
            default:
                ((ServiceInfoResult) obj).serviceName = str;
                return;
        }
    }
}
