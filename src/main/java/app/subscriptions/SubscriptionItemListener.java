/*
 * SAX start-element listener that turns each subscription element's attributes into a
 * Subscription2 and appends it to the list it was given. The service supplies the service name, so
 * one listener serves one service's response.
 */
package app.subscriptions;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import org.xml.sax.Attributes;

import app.model.Subscription2;

public final class SubscriptionItemListener implements StartElementListener {
    public final Service service;
    public final List subscriptions;

    public SubscriptionItemListener(Service service, List subscriptions) {
        this.service = service;
        this.subscriptions = subscriptions;
    }

    @Override
    public final void start(Attributes attributes) {
        // A missing or non-numeric item-id makes Long.parseLong throw during parsing; the other
        // attributes are passed through even when absent.
        this.subscriptions.add(new Subscription2(Long.parseLong(attributes.getValue("item-id")), this.service.getName(), attributes.getValue("cid"), attributes.getValue("title"), attributes.getValue("country"), attributes.getValue("language"), Subscription2.parseDate(attributes.getValue("start-date"))));
    }
}
