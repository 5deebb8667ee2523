/*
 * Assembles providerMap, keyed by six view-model classes, from dependencies drawn from the
 * AppComponent passed in. Seven nested providers each ask that component for one object on every
 * get() and reject null. The constructor hands these providers to four multi-argument factories
 * and adds two providers taken from static INSTANCE fields. It then passes all six to a builder
 * under class keys and feeds the result to rootProvider. Constructor order matters, because each
 * factory receives the provider fields as they stand when it is built.
 */
package app.di5;

import ads.AdsViewModel;
import ads.AdsViewModelFactory;

import advertising.AdvertisementFramework;

import app.analytics.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.config2.UserSettings;
import app.di2.AppComponent;
import app.di2.ViewModelMapFactory;
import app.di2.ViewModelMapFactoryProvider;
import app.flow.events.ArticlePreviewPresenter;
import app.flow.events.FactoryProvider;
import app.seltanix.render.PageSelector;

import com.evsanor.pressreader.android.core.ServiceManager;

import comments.CommentsListener;
import comments.CommentsListenerFactory;

import discussion.CommentsService;

import java.util.Objects;

import json.JsonCoroutineObject;
import json.JsonCoroutineObjectProvider;

import layout.LayoutChangeListener;
import layout.LicenseUrlListener;

import preferences.PreferencesViewModel;
import preferences.PreferencesViewModelFactory;

public final class AppComponentImpl implements ComponentProvider {
    /**
     * Shared by all seven nested providers, each of which also keeps its own reference to it.
     */
    public final AppComponent appComponent;
    /**
     * Assigned last in the constructor, from hp.b_2.b applied to a ViewModelMapFactoryProvider
     * over providerMap.
     */
    public hp.d_2<ViewModelMapFactory> rootProvider;
    /**
     * Null until the builder's a() returns in the constructor.
     */
    public hp.c_2 providerMap;
    /**
     * These provider fields are public and not final, but reassigning one after construction
     * leaves unchanged the objects already passed to the factories and the builder.
     */
    public ConfigProvider linkProvider;
    public SettingsProvider clientProvider;
    public FactoryProvider routerController;
    public LocaleProvider localeProvider;
    public AnalyticsProvider analyticsProvider;
    public AdsViewModelFactory eventBus;
    public StoreProvider repositoryProvider;
    public CommentsListenerFactory syncProvider;
    public AccountProvider accountProvider;
    public CatalogProvider catalogProvider;
    public LayoutChangeListener viewModelFactory;

    public AppComponentImpl(AppComponent appComponent) {
        this.appComponent = appComponent;
        // Providers must exist before the factories that take them; building a factory first would
        // pass it null from the still-unset field.
        this.linkProvider = new ConfigProvider(appComponent);
        this.clientProvider = new SettingsProvider(appComponent);
        // Receives the two provider objects themselves, not values read from them.
        this.routerController = new FactoryProvider(this.linkProvider, this.clientProvider);
        this.localeProvider = new LocaleProvider(appComponent);
        this.analyticsProvider = new AnalyticsProvider(appComponent);
        this.eventBus = new AdsViewModelFactory(this.localeProvider, this.analyticsProvider);
        this.repositoryProvider = new StoreProvider(appComponent);
        // clientProvider and localeProvider each feed three factories and analyticsProvider two,
        // so one provider object is shared by several view-model factories.
        this.syncProvider = new CommentsListenerFactory(this.clientProvider, this.repositoryProvider, this.localeProvider);
        this.accountProvider = new AccountProvider(appComponent);
        this.catalogProvider = new CatalogProvider(appComponent);
        // The only factory using accountProvider and catalogProvider, and the widest one, with
        // five providers.
        this.viewModelFactory = new LayoutChangeListener(this.clientProvider, this.accountProvider, this.localeProvider, this.analyticsProvider, this.catalogProvider);
        // The 6 matches the six b calls that follow.
        hp.c_2.b_2 mapProviderFactory_Builder = new hp.c_2.b_2<>(6);
        // Each call passes a view-model class together with the provider built above for it.
        mapProviderFactory_Builder.b(ArticlePreviewPresenter.class, this.routerController);
        mapProviderFactory_Builder.b(AdsViewModel.class, this.eventBus);
        mapProviderFactory_Builder.b(CommentsListener.class, this.syncProvider);
        mapProviderFactory_Builder.b(LicenseUrlListener.class, this.viewModelFactory);
        // These two entries use static INSTANCE fields and no component-backed provider.
        mapProviderFactory_Builder.b(JsonCoroutineObject.class, JsonCoroutineObjectProvider.InstanceHolder.INSTANCE);
        mapProviderFactory_Builder.b(PreferencesViewModel.class, PreferencesViewModelFactory.InstanceHolder.INSTANCE);
        this.providerMap = mapProviderFactory_Builder.a();
        // Must stay after providerMap is assigned, since ViewModelMapFactoryProvider is given that
        // field's current value.
        this.rootProvider = hp.b_2.b(new ViewModelMapFactoryProvider(this.providerMap));
    }

    /**
     * Reads getShareManager() from the component on every get() and keeps nothing between calls; a
     * null result throws NullPointerException with the given message instead of being returned.
     * The six other nested providers repeat this pattern with a different component method and
     * return type.
     */
    public static final class ConfigProvider implements hp.d_2<PageSelector> {
        public final AppComponent component;

        public ConfigProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public PageSelector get() {
            PageSelector linkBuilder = component.getShareManager();
            Objects.requireNonNull(linkBuilder, "Cannot return null from a non-@Nullable component method");
            return linkBuilder;
        }
    }

    /**
     * Supplies getAccountRepository() as an AppConfiguration; routerController, syncProvider and
     * viewModelFactory all take it.
     */
    public static final class SettingsProvider implements hp.d_2<AppConfiguration> {
        public final AppComponent component;

        public SettingsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public AppConfiguration get() {
            AppConfiguration clientLogger = component.getAccountRepository();
            Objects.requireNonNull(clientLogger, "Cannot return null from a non-@Nullable component method");
            return clientLogger;
        }
    }

    /**
     * Supplies getAnalyticsTracker(); shared by eventBus, syncProvider and viewModelFactory.
     */
    public static final class LocaleProvider implements hp.d_2<AnalyticsTracker> {
        public final AppComponent component;

        public LocaleProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public AnalyticsTracker get() {
            AnalyticsTracker endpositionLogger = component.getAnalyticsTracker();
            Objects.requireNonNull(endpositionLogger, "Cannot return null from a non-@Nullable component method");
            return endpositionLogger;
        }
    }

    /**
     * Supplies getAdsProvider(); taken by eventBus and viewModelFactory.
     */
    public static final class AnalyticsProvider implements hp.d_2<AdvertisementFramework> {
        public final AppComponent component;

        public AnalyticsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public AdvertisementFramework get() {
            AdvertisementFramework adTracker = component.getAdsProvider();
            Objects.requireNonNull(adTracker, "Cannot return null from a non-@Nullable component method");
            return adTracker;
        }
    }

    /**
     * Supplies getFavoritesStore() as UserSettings; only syncProvider takes it.
     */
    public static final class StoreProvider implements hp.d_2<UserSettings> {
        public final AppComponent component;

        public StoreProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public UserSettings get() {
            UserSettings articleRepository = component.getFavoritesStore();
            Objects.requireNonNull(articleRepository, "Cannot return null from a non-@Nullable component method");
            return articleRepository;
        }
    }

    /**
     * Supplies getCoreComponent(); only viewModelFactory takes it.
     */
    public static final class AccountProvider implements hp.d_2<ServiceManager> {
        public final AppComponent component;

        public AccountProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public ServiceManager get() {
            ServiceManager coreComponent = component.getCoreComponent();
            Objects.requireNonNull(coreComponent, "Cannot return null from a non-@Nullable component method");
            return coreComponent;
        }
    }

    /**
     * Supplies getCommentsService(); only viewModelFactory takes it.
     */
    public static final class CatalogProvider implements hp.d_2<CommentsService> {
        public final AppComponent component;

        public CatalogProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public CommentsService get() {
            CommentsService comments = component.getCommentsService();
            Objects.requireNonNull(comments, "Cannot return null from a non-@Nullable component method");
            return comments;
        }
    }
}
