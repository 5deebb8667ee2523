/*
 * Builds a small provider graph over an AppComponent. SessionProvider reads the RequestHelper from
 * the component on each get(), downloadSettings comes from a MixedProvider over the StorageModule,
 * and both feed a RadioProviderFactory that yields the RadioRepository provider. The constructor
 * must set sessionProvider and downloadSettings before cacheProvider, because the factory takes
 * them as arguments.
 */
package app.di2;

import app.di3.RadioProviderFactory;
import dl.DownloadSettings;
import h8.JsonModule;
import h8.StorageModule;
import java.util.Objects;
import ki.RequestHelper;
import radio.RadioRepository;

public final class SubscriptionComponent implements EmailSharingListener {

    public final AppComponent component;
    public hp.d_2<DownloadSettings> downloadSettings;
    public SessionProvider sessionProvider;
    public hp.d_2<RadioRepository> cacheProvider;

    public SubscriptionComponent(JsonModule firstModule, StorageModule secondModule, AppComponent component) {
        this.component = component;
        this.sessionProvider = new SessionProvider(this.component);
        this.downloadSettings = hp.b_2.b(new MixedProvider(secondModule, 1));
        SessionProvider p1 = this.sessionProvider;
        hp.d_2 p2 = this.downloadSettings;
        this.cacheProvider = hp.b_2.b(new RadioProviderFactory(firstModule, p1, p2));
    }

    public static final class SessionProvider implements hp.d_2 {

        public final AppComponent component;

        public SessionProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            RequestHelper requestHelper = this.component.getRequestHelper();
            // A null from the component fails on each get() with NullPointerException, not when
            // the provider is built.
            Objects.requireNonNull(requestHelper, "Cannot return null from a non-@Nullable component method");
            return requestHelper;
        }
    }
}
