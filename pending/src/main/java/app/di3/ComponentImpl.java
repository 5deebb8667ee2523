/*
 * Wires a radio playback object graph from an AppModule, a RadioViewModel, a JsonModule and an
 * app.di2.AppComponent. The constructor creates each provider once, stores it in a field and feeds
 * earlier providers into later ones. The module and context provider build the media client
 * provider. That provider, with the session and presenter providers, builds the PlayerFactory,
 * which becomes the single value of the view model map. The three nested providers only forward a
 * call to the di2 component and reject a null result.
 */
package app.di3;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import java.util.Objects;

import app.automedia.MediaClient;
import app.di2.MixedProvider;
import app.di2.ViewModelFactory;
import app.di2.ViewModelMapFactoryProvider;
import graph.RadioGraph;
import modules.AppModule;
import modules.JsonModule;
import modules.RadioViewModel;
import playback.PlaybackViewModel;
import playback.PlayerFactory;
import presenter.RadioPresenter;
import radio.RadioRepository;
import request.RequestHelper;

/**
 * Implements the app.di3 AppComponent, but the context, request helper and core component it hands
 * out all come from the separate app.di2 AppComponent it holds.
 */
public final class ComponentImpl implements AppComponent {
    public final AppModule appModule;
    public final app.di2.AppComponent appComponent;
    public ContextProvider contextProvider;
    public MediaClientProvider mediaClientProvider;
    public SessionProvider sessionProvider;
    public RadioPresenterProvider radioPresenterProvider;
    public PlayerFactory playerFactory;
    public hp.c_2 viewModelMap;
    public hp.d_2<ViewModelFactory> viewModelFactoryProvider;
    public SettingsProvider settingsProvider;
    public hp.d_2<RadioGraph> radioGraphProvider;
    public hp.d_2<RadioRepository> radioRepositoryProvider;

    public static final class ContextProvider implements hp.d_2 {
        public final app.di2.AppComponent component;

        public ContextProvider(app.di2.AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Each get() asks the component again; requireNonNull turns a null result into a
            // NullPointerException that carries the message below.
            Context context = component.getAppContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    public static final class SettingsProvider implements hp.d_2 {
        public final app.di2.AppComponent component;

        public SettingsProvider(app.di2.AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // The value handed out is the component's RequestHelper, and RadioRepositoryProvider
            // receives this provider as its second argument.
            RequestHelper clientProvider = component.getRequestHelper();
            Objects.requireNonNull(clientProvider, "Cannot return null from a non-@Nullable component method");
            return clientProvider;
        }
    }

    public static final class SessionProvider implements hp.d_2 {
        public final app.di2.AppComponent component;

        public SessionProvider(app.di2.AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ServiceManager coreComponent = component.getCoreComponent();
            Objects.requireNonNull(coreComponent, "Cannot return null from a non-@Nullable component method");
            return coreComponent;
        }
    }

    /**
     * Parameter names don't match their types: component is the RadioViewModel, repository is the
     * JsonModule and clientProvider is the di2 AppComponent.
     */
    public ComponentImpl(AppModule module, RadioViewModel component, JsonModule repository, app.di2.AppComponent clientProvider) {
        this.appModule = module;
        this.appComponent = clientProvider;
        ContextProvider contextProvider = this.contextProvider = new ContextProvider(clientProvider);
        // Must come after the context provider, because the media client provider is built from it
        // together with the module.
        MediaClientProvider mediaClientProvider = this.mediaClientProvider = new MediaClientProvider(module, contextProvider);
        SessionProvider sessionProvider = this.sessionProvider = new SessionProvider(clientProvider);
        RadioPresenterProvider radioPresenterProvider = this.radioPresenterProvider = new RadioPresenterProvider(module);
        // The casts pass through the raw tq.a_2 type to give each provider the generic type
        // PlayerFactory expects; they are unchecked, so no element type is verified at runtime.
        this.playerFactory = new PlayerFactory((tq.a_2<MediaClient>) (tq.a_2) mediaClientProvider, sessionProvider,
                (tq.a_2<RadioPresenter>) (tq.a_2) radioPresenterProvider);

        // view model map with the single playback entry
        hp.c_2.b_2 multibindings = new hp.c_2.b_2<>(1);
        // The map can only be built after PlayerFactory exists, since that factory is its one
        // value; ViewModelMapFactoryProvider then reads the finished map.
        multibindings.b(PlaybackViewModel.class, this.playerFactory);
        hp.c_2 viewModelMap = this.viewModelMap = multibindings.a();
        this.viewModelFactoryProvider = hp.b_2.b(new ViewModelMapFactoryProvider(viewModelMap));

        // The settings field must be set before the repository provider is built, since the lines
        // below read it back into a local and pass it in.
        this.settingsProvider = new SettingsProvider(clientProvider);
        hp.d_2 radioGraphProvider = this.radioGraphProvider = hp.b_2.b(new MixedProvider(component, 1));
        SettingsProvider settingsProvider = this.settingsProvider;
        this.radioRepositoryProvider = hp.b_2.b(new RadioRepositoryProvider(repository, settingsProvider, radioGraphProvider));
    }
}
