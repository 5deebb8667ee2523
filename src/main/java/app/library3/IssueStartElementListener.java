/*
 * Runs at the start of each message element and decides which list, if any, gets a new item.
 */
package app.library3;

import timber.log.Timber;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xml.sax.Attributes;

import app.ui.MutableRef;

/**
 * Runs at each message start. It adds a new MyLibraryItem to the newspapers or updates list by type.
 * Otherwise it clears current so the child listeners ignore the element.
 */
public final class IssueStartElementListener implements StartElementListener
{
    public final MutableRef<Long> holder;
    public final List<MyLibraryItem> newspapers;
    public final MutableRef<MyLibraryItem> current;
    public final List<Long> ids;
    public final List<MyLibraryItem> updates;
    public final SimpleDateFormat dateFormat;
    public final Service service;

    public IssueStartElementListener(MutableRef<Long> holder, List<MyLibraryItem> newspapers, MutableRef<MyLibraryItem> current, List<Long> ids, List<MyLibraryItem> updates, SimpleDateFormat dateFormat, Service service)
    {
        this.holder = holder;
        this.newspapers = newspapers;
        this.current = current;
        this.ids = ids;
        this.updates = updates;
        this.dateFormat = dateFormat;
        this.service = service;
    }

    @Override
    public void start(Attributes attribs)
    {
        // A running message counter: it needs a non-null start value, and each item copies it into
        // lastSyncTime as its order number.
        holder.value++;
        // Each message needs a type and a numeric id attribute; without them this throws before
        // any list changes.
        String type = attribs.getValue("type");
        long id = Long.parseLong(attribs.getValue("id"));
        if(type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("newspaper-purchase-advise"))
        {
            // A null list means the caller does not want this type. The item is skipped and its id
            // is not recorded.
            if(newspapers == null)
            {
                current.value = null;
            }
            else
            {
                current.value = new MyLibraryItem();
                current.value.isOffline = type.equalsIgnoreCase("newspaper-purchase-advise");
                newspapers.add(current.value);
                ids.add(id);
            }
        }
        else if(type.equalsIgnoreCase("newspaper-update"))
        {
            if(updates == null)
            {
                current.value = null;
            }
            else
            {
                current.value = new MyLibraryItem();
                updates.add(current.value);
                ids.add(id);
            }
        }
        else
        {
            current.value = null;
            ids.add(id);
        }
        if(current.value != null)
        {
            current.value.downloadRequestId = id;
            try
            {
                // An unparsable sent-time is logged, and lastAccessTime keeps its default.
                current.value.lastAccessTime = dateFormat.parse(attribs.getValue("sent-time")).getTime();
            }
            catch(ParseException e)
            {
                Timber.e(e);
            }
            current.value.serviceName = service.getName();
            current.value.lastSyncTime = holder.value;
        }
    }
}
