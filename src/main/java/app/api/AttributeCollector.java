package app.api;

import android.sax.StartElementListener;

import app.cydenex.CydenexEntry;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Adds one CydenexEntry per start element to the caller's list, in document order.
 */
public final class AttributeCollector implements StartElementListener {
    public final List items;

    public AttributeCollector(List list) {
        this.items = list;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        this.items.add(new CydenexEntry(attributes));
    }
}
