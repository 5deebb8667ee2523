package app.auth;

import android.widget.Toast;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CountryListener;

import java.util.Date;
import java.util.List;

import app.di2.AppComponent2;
import app.ixtaria.IxtaRiaController;
import app.reader.toolbar.SubscriptionUpdatedEvent;
import events.EventBus;
import io.reactivex.functions.Consumer;

/**
 * Runs one of three handlers chosen by kind. The context must match the type that kind casts to.
 * (The kind that reported errors to the collection edit screen is gone with that screen, which no
 * version of the app has.)
 */
public final class ResultConsumer2 implements Consumer {
    public final int kind;
    public final Object context;

    public ResultConsumer2(Object obj, int i) {
        this.kind = i;
        this.context = obj;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        Object obj2 = this.context;
        switch (i) {
            case 0:
                DeviceAuthorizer deviceAuthorizer = (DeviceAuthorizer) obj2;
                // Kind 0 records the emitted service as selected, then continues authorization.
                deviceAuthorizer.selectedService = (Service) obj;
                deviceAuthorizer.confirmStorageAndAuthorize(true);
                return;
            case 1:
                CountryListener catalogUpdater = (CountryListener) obj2;
                List list = (List) obj;
                // Kind 1: if a refresh was requested meanwhile, this list is dropped and a new
                // load starts, with no timestamp saved and no event posted.
                catalogUpdater.loading = false;
                if (catalogUpdater.refreshPending) {
                    catalogUpdater.refresh();
                    return;
                }
                catalogUpdater.task = null;
                // Update time and language are stored per service name, for example
                // "CatalogUpdateDate_" followed by the name.
                AppComponent2.get().getUserSettings().preferences.edit().putLong("CatalogUpdateDate_" + catalogUpdater.service.name, new Date().getTime()).putString("ITEMS_UPDATE_DATE_LANGUAGE_" + catalogUpdater.service.name, catalogUpdater.languageKey()).apply();
                EventBus.instance.post(new SubscriptionUpdatedEvent(catalogUpdater, list));
                return;
            default:
                IxtaRiaController ixtaRiaController = (IxtaRiaController) obj2;
                Throwable error = (Throwable) obj;
                // Any other kind ignores the error details and shows only a generic network-error
                // toast.
                Toast.makeText(ixtaRiaController.context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
