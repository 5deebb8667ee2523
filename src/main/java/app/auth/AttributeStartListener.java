/*
 * Start-element listener that reads one attribute per kind: kind 0 puts display-service-name into
 * a MutableRef, and any other kind copies the response attribute into a HashMap under
 * external-service-response.
 */
package app.auth;

import android.sax.StartElementListener;

import app.ui.MutableRef;

import java.util.HashMap;

import org.xml.sax.Attributes;

public final class AttributeStartListener implements StartElementListener {
    public final int kind;
    public final Object target;

    public AttributeStartListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((MutableRef) obj).value = attributes.getValue("display-service-name");
                return;
            default:
                ((HashMap) ((HashMap) obj)).put("external-service-response", attributes.getValue("response"));
                return;
        }
    }
}
