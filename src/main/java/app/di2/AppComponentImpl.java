/*
 * Assembles a map from view-model and key classes to the providers that create them, backed by the
 * getters of an AppComponent. Five nested classes adapt single AppComponent getters to
 * dagger.internal.Provider and check for null on each get(). The module factories are built from
 * these adapters, seven entries go into a map builder, and the finished map is wrapped in a
 * ViewModelMapFactoryProvider held by appProvider. Constructor order matters: every provider must
 * exist before the factory that takes it, and the map must be built before appProvider.
 */
package app.di2;

import android.content.Context;

import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.di.providers.ProviderFactory;
import app.di.providers.SubscriptionViewModel;
import app.payment.MyLibraryViewModel;
import app.payment.MyLibraryViewModelProvider;
import app.status.StatusViewModel;
import app.status.StatusViewModelFactory;
import app.ui.ResourceProvider;
import com.evsanor.pressreader.android.core.ServiceManager;
import modules.HttpClientModule;
import java.util.Objects;
import kh.ContextSource;
import wh.SettingsKey;
import wh.SettingsProviderFactory;
import yl.NotificationModule;
import yl.NotificationViewModel;
import yn.SyncModule;
import yn.SyncViewModel;

public final class AppComponentImpl implements CommentsListener {

    public ContextProvider contextProvider;
    public NetworkProvider storageModule;
    public CoreProvider coreProvider;

    public ProviderFactory cacheModule;
    public SyncModule syncModule;
    public NotificationModule notificationModule;
    public ContextSourceFactory networkModule;

    public dagger.internal.MapProviderFactory<Class<?>, Object> bindings;
    public SettingsProvider settingsProvider;
    public StorageProvider storageProvider;
    public dagger.internal.Provider<ViewModelFactory> appProvider;

    /**
     * The HttpClientModule is used only for the ContextSource factory; every other binding reads
     * from appComponent.
     */
    public AppComponentImpl(HttpClientModule module, AppComponent appComponent) {

        this.contextProvider = new ContextProvider(appComponent);
        this.networkModule = new ContextSourceFactory(module, this.contextProvider);
        this.storageModule = new NetworkProvider(appComponent);
        // SubscriptionViewModel entries come from this factory over the ResourceProvider source.
        this.cacheModule = new ProviderFactory(this.storageModule, 0);
        this.storageProvider = new StorageProvider(appComponent);
        this.settingsProvider = new SettingsProvider(appComponent);
        // SyncModule takes both the GeneralInfo and AppConfiguration providers, so those two must
        // be created first.
        this.syncModule = new SyncModule(this.storageProvider, this.settingsProvider);
        this.coreProvider = new CoreProvider(appComponent);
        this.notificationModule = new NotificationModule(this.coreProvider);

        // Sized for the seven put() calls below.
        dagger.internal.MapProviderFactory.Builder<Class<?>, Object> builder = dagger.internal.MapProviderFactory.builder(7);

        builder.put(ContextSource.class, this.networkModule);
        // Two entries use shared singleton factories, this one and StatusViewModelFactory, instead
        // of instances built for this component.
        builder.put(SettingsKey.class, SettingsProviderFactory.Companion.INSTANCE);
        builder.put(SubscriptionViewModel.class, this.cacheModule);
        builder.put(StatusViewModel.class, StatusViewModelFactory.Companion.INSTANCE);
        builder.put(SyncViewModel.class, this.syncModule);
        builder.put(MyLibraryViewModel.class, (dagger.internal.Provider) MyLibraryViewModelProvider.Holder.INSTANCE);
        builder.put(NotificationViewModel.class, this.notificationModule);
        this.bindings = builder.build();
        // Built only after builder.build(), because the factory takes the finished bindings.
        this.appProvider = dagger.internal.DoubleCheck.provider(new ViewModelMapFactoryProvider(this.bindings));
    }

    /**
     * Adapts getAppContext() to a Provider. The component is asked again on every get(), so
     * nothing is cached here.
     */
    public static final class ContextProvider implements dagger.internal.Provider {

        public final AppComponent component;

        public ContextProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            Context context = this.component.getAppContext();
            // A null from the component throws NullPointerException with this message at get()
            // time. The broken @NotNull contract therefore shows up where the value is used.
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Supplies the ResourceProvider from getArticleCache(); it is the input of cacheModule.
     */
    public static final class NetworkProvider implements dagger.internal.Provider {

        public final AppComponent component;

        public NetworkProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            ResourceProvider resourceProvider = this.component.getArticleCache();
            Objects.requireNonNull(resourceProvider, "Cannot return null from a non-@Nullable component method");
            return resourceProvider;
        }
    }

    /**
     * Supplies the GeneralInfo from getHistoryStore(), which SyncModule consumes.
     */
    public static final class StorageProvider implements dagger.internal.Provider {

        public final AppComponent component;

        public StorageProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            GeneralInfo generalInfo = this.component.getHistoryStore();
            Objects.requireNonNull(generalInfo, "Cannot return null from a non-@Nullable component method");
            return generalInfo;
        }
    }

    /**
     * Supplies the AppConfiguration from getAccountRepository(), the second input of SyncModule.
     */
    public static final class SettingsProvider implements dagger.internal.Provider {

        public final AppComponent component;

        public SettingsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            AppConfiguration configuration = this.component.getAccountRepository();
            Objects.requireNonNull(configuration, "Cannot return null from a non-@Nullable component method");
            return configuration;
        }
    }

    /**
     * Supplies the ServiceManager, the only input of NotificationModule.
     */
    public static final class CoreProvider implements dagger.internal.Provider {

        public final AppComponent component;

        public CoreProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            ServiceManager serviceManager = this.component.getCoreComponent();
            Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
            return serviceManager;
        }
    }
}
