/*
 * Reacts to each start element by reading its attributes into an IssueDateInfo, storing it in the
 * shared holder and appending it to the shared list. After parsing, the holder refers to the last
 * entry and the list holds every entry in document order.
 */
package app.api;


import app.util.DateFormats;
import android.sax.StartElementListener;

import app.ui.MutableRef;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.List;

import org.xml.sax.Attributes;

public final class IssueDateSaxListener implements StartElementListener {
    public final MutableRef holder;
    public final List list;

    public IssueDateSaxListener(MutableRef mutableRef, List list) {
        this.holder = mutableRef;
        this.list = list;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        MutableRef mutableRef = this.holder;
        List list = this.list;
        mutableRef.value = IssueDateInfo.read(attributes);
        list.add((IssueDateInfo) mutableRef.value);
    }
}
