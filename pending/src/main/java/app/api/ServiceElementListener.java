/*
 * Handles the start of a service element by looking up the entry named in its name attribute. It
 * puts that entry in the shared holder for the url listener that follows. It also resets the
 * entry's version and empties its url list, so each parse rebuilds the urls from scratch.
 */
package app.api;

import android.sax.StartElementListener;

import app.config.ServiceUrls;
import app.ui.MutableRef;

import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Selects the service entry named by the element and resets its version and urls.
 */
public final class ServiceElementListener implements StartElementListener {

    public final MutableRef<ServiceUrls> holder;
    public final Map<String, ServiceUrls> baseUrls;

    public ServiceElementListener(MutableRef<ServiceUrls> holder, Map<String, ServiceUrls> baseUrls) {
        this.holder = holder;
        this.baseUrls = baseUrls;
    }

    @Override
    public final void start(Attributes attributes) {
        MutableRef<ServiceUrls> holder = this.holder;
        Map<String, ServiceUrls> baseUrls = this.baseUrls;

        final String name = attributes.getValue("name");
        String version = attributes.getValue("version");
        // An unknown or missing name puts null in the holder, so url text that follows has no
        // entry to reach.
        Object value = baseUrls.get(name);
        holder.value = (ServiceUrls)value;
        if (value != null) {
            ((ServiceUrls)value).version = version == null ? "" : version;
            // Clearing while holding the url list's own lock keeps this reset ordered with any
            // other code that locks the same list.
            synchronized (((ServiceUrls)value).urls) {
                ((ServiceUrls)value).urls.clear();
                return;
            }
        }
    }
}
