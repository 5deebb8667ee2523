/*
 * End-of-text listener that stores each element's text in the MutableRef, replacing whatever an
 * earlier element left there.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class FieldTextListener2 implements EndTextElementListener {
    public final MutableRef target;

    public FieldTextListener2(MutableRef mutableRef) {
        this.target = mutableRef;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        this.target.value = str;
    }
}
