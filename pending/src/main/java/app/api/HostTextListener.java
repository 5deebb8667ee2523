/*
 * Copies the text of a parsed host element into the resolver's host field.
 */
package app.api;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

/**
 * Reads the discovered host and stores it in the resolver.
 */
public final class HostTextListener implements EndTextElementListener {

    public final DeliveryHostResolver target;

    public HostTextListener(DeliveryHostResolver target) {
        this.target = target;
    }

    @Override
    public final void end(String text) {
        DeliveryHostResolver target = this.target;
        // Null or empty text leaves the previous host in place, so a blank element does not erase
        // it.
        if (!TextUtils.isEmpty(text)) {
            target.host = text;
        }
    }
}
