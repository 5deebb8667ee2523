/*
 * Posts a received item list for one catalog on the EventBus while passing a different list,
 * captured at construction, down the chain.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.CatalogEvents;
import com.evsanor.pressreader.android.core.catalog.CountryListener;

import java.util.List;
import java.util.Objects;

import events.EventBus;
import functions.Function;

public final class CatalogAppender implements Function {
    public final CountryListener catalog;
    public final List items;

    public CatalogAppender(CountryListener countryListener, List list) {
        this.catalog = countryListener;
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) {
        CountryListener countryListener = this.catalog;
        List list = this.items;
        List list2 = (List) obj;
        // Checked first, so a null catalog throws before any ItemsUpdated event is posted.
        Objects.requireNonNull(countryListener);
        EventBus.INSTANCE.post(new CatalogEvents.ItemsUpdated(countryListener, list2));
        // The event carries the incoming list, but the value returned is the list captured at
        // construction.
        return list;
    }
}
