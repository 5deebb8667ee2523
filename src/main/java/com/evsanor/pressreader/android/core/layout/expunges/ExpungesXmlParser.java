package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.Element;

import java.util.ArrayList;
import java.util.List;

import app.library3.MyLibraryItem;
import app.ui.MutableRef;

/**
 * Reads the Expunges element of an issue's activation answer (Expunge elements with a PageNumber
 * attribute and Rect children, in the answer's namespace) and stores them for the issue when the
 * element ends.
 */
public final class ExpungesXmlParser {

    public static final String NAMESPACE = "http://tempuri.org/";

    public final MyLibraryItem item;
    public final List<Expunge> expunges = new ArrayList<>();

    public ExpungesXmlParser(MyLibraryItem item, Element element) {
        this.item = item;
        final MutableRef<Expunge> current = new MutableRef<>();
        Element expunge = element.getChild(NAMESPACE, "Expunge");
        expunge.setStartElementListener(attributes -> {
            Expunge value = new Expunge();
            String page = attributes.getValue("PageNumber");
            try {
                value.pageNumber = page != null ? Integer.parseInt(page.trim()) : 0;
            } catch (NumberFormatException e) {
                value.pageNumber = 0;
            }
            current.value = value;
        });
        expunge.getChild(NAMESPACE, "Rect").setEndTextElementListener(new RectTextListener(current, 0));
        expunge.setEndElementListener(() -> {
            if (current.value != null && current.value.pageNumber > 0) {
                expunges.add(current.value);
            }
            current.value = null;
        });
        element.setEndElementListener(() -> ExpungeTable.replace(item.itemId, expunges));
    }
}
