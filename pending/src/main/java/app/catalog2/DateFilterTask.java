/*
 * When called, queries the newspaper repository for one catalog's service and returns whatever
 * that query yields.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.CountryListener;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import java.util.Objects;
import java.util.concurrent.Callable;

import app.di2.AppComponent2;

public final class DateFilterTask implements Callable {
    public final CountryListener catalog;

    public DateFilterTask(CountryListener countryListener) {
        this.catalog = countryListener;
    }

    @Override
    public final Object call() {
        CountryListener countryListener = this.catalog;
        Objects.requireNonNull(countryListener);
        // The filter is scoped to the catalog's service and limited to seven columns: cid plus the
        // listed date, version and radio fields.
        NewspaperFilter filter = NewspaperFilters.create();
        filter.setService(countryListener.service);
        filter.setColumns(new String[]{"cid", "date_activated", "date_latest", "expunge_version", "layout_version", "radio_disabled", "issue_version"});
        // The repository is taken from the AppComponent2 singleton at call time, not at
        // construction; the second argument is passed as null.
        return AppComponent2.getInstance().newspaperRepository().query(filter, null);
    }
}
