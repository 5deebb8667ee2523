/*
 * Collects one TextEntry per matched start element into the caller's list, built from that
 * element's "text" attribute.
 */
package com.evsanor.pressreader.android.newspaperview;

import app.article.model.TextEntry;

import android.sax.StartElementListener;

import java.util.List;

import org.xml.sax.Attributes;

public final class TextElementListener implements StartElementListener {
    public final List items;

    public TextElementListener(List items) {
        this.items = items;
    }

    @Override
    public final void start(Attributes attrs) {
        // When the attribute is absent, SAX getValue returns null, and that null is what TextEntry
        // receives.
        items.add(new TextEntry(attrs.getValue("text")));
    }
}
