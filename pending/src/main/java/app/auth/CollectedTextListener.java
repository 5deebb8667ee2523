/*
 * SAX end-of-text callback whose behavior depends on kind. Kind 0 stores the element text in the
 * MutableRef. Any other kind treats the ref's value as a ServiceUrls, appends non-empty text to
 * its item list and posts a UrlsChangedEvent carrying that object's url.
 */
package app.auth;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.reader.toolbar.UrlsChangedEvent;
import app.ui.MutableRef;
import events.EventBus;
import serviceinfo.ServiceUrls;

public final class CollectedTextListener implements EndTextElementListener {
    public final int kind;
    public final MutableRef target;

    public CollectedTextListener(MutableRef mutableRef, int i) {
        this.kind = i;
        this.target = mutableRef;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        int i = this.kind;
        MutableRef mutableRef = this.target;
        switch (i) {
            case 0:
                mutableRef.value = str;
                return;
            default:
                // Empty text or a ref still holding null skips the append and posts no event.
                if (!TextUtils.isEmpty(str) && mutableRef.value != null) {
                    ServiceUrls serviceUrls = (ServiceUrls) mutableRef.value;
                    if (!TextUtils.isEmpty(str)) {
                        // the item list is guarded by its own monitor
                        synchronized (serviceUrls.items) {
                            serviceUrls.items.add(str);
                        }
                    }
                    EventBus.instance.post(new UrlsChangedEvent(((ServiceUrls) mutableRef.value).url));
                    return;
                }
                return;
        }
    }
}
