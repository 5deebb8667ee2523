/*
 * Supplies a new MirovikController on each get(), built from six injected providers that the
 * constructor stores unchanged. Five of them are resolved on every call and passed as values; the
 * RemoteConfigLoader provider is passed on in wrapped form instead.
 */
package app.mirovik;

import android.content.Context;

import app.config2.AppConfiguration;
import app.config2.RemoteConfigLoader;
import app.config2.UserSettings;

import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.DialogFactory;

import java.util.Objects;

public final class PresenterFactory implements hp.d_2<MirovikController> {
    public final tq.a_2<Context> contextProvider;
    public final tq.a_2<AppState> appProvider;
    public final tq.a_2<AppConfiguration> settingsProvider;
    public final tq.a_2<UserSettings> storeProvider;
    public final tq.a_2<DialogFactory> networkProvider;
    public final tq.a_2<RemoteConfigLoader> mirovikProvider;

    /**
     * No argument is checked here; a null provider surfaces only when get() runs, as a
     * NullPointerException.
     */
    public PresenterFactory(
            tq.a_2<Context> contextProvider,
            tq.a_2<AppState> appProvider,
            tq.a_2<AppConfiguration> settingsProvider,
            tq.a_2<UserSettings> storeProvider,
            tq.a_2<DialogFactory> networkProvider,
            tq.a_2<RemoteConfigLoader> mirovikProvider
    ) {
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.networkProvider = networkProvider;
        this.mirovikProvider = mirovikProvider;
    }

    /**
     * Java evaluates the arguments left to right, so if an earlier provider throws, the later ones
     * are never asked.
     */
    @Override
    public MirovikController get() {
        // Arguments follow the constructor's parameter order. The get() of mirovikProvider is not
        // called here; the provider is passed on wrapped, and requireNonNull throws
        // NullPointerException if the field is null.
        return new MirovikController(
                this.contextProvider.get(),
                this.appProvider.get(),
                this.settingsProvider.get(),
                this.storeProvider.get(),
                this.networkProvider.get(),
                hp.b_2.a(new hp.e_2(Objects.requireNonNull(this.mirovikProvider))));
    }
}
