/*
 * For each start element, parses the attributes into an IssueDateInfo, points the shared holder at
 * it and appends it to the shared list. When parsing ends, the holder refers to the last entry and
 * the list keeps every entry in document order.
 */
package app.api;


import android.sax.StartElementListener;

import app.ui.MutableRef;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.List;

import org.xml.sax.Attributes;

public final class IssueDateListener implements StartElementListener {
    public final MutableRef holder;
    public final List list;

    public IssueDateListener(MutableRef mutableRef, List list) {
        this.holder = mutableRef;
        this.list = list;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        MutableRef holder = this.holder;
        List list = this.list;
        holder.value = IssueDateInfo.read(attributes);
        list.add((IssueDateInfo) holder.value);
    }
}
