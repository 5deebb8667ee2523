package app.di6;

import java.util.Objects;

import app.calendar.IssueDateViewModel;
import app.di2.AppComponentBridge;
import app.di2.DefaultModule;
import app.layout.OemOrderFragment;
import appcore.SchedulersModule;

/**
 * The screens' component, built last by AppInitializer over the core component. It also builds
 * the view-model graph (app.di6.AppComponent2) over the AppComponent2 holder and publishes it in
 * ComponentHolder, where the screens that need a view-model factory read it, and the publication
 * screens' graph (app.di2.AppComponent3), which registers itself in ModuleRegistry.Holder.
 */
public final class AppComponentImpl implements AppComponent {
    public final SchedulersModule schedulersModule;
    public final FeatureModule featureModule;
    public final CoreComponentImpl coreComponent;
    public final AppComponentBridge appComponent;
    public final AppComponent2 viewModels;
    public final app.di2.AppComponent3 publicationModels;

    public AppComponentImpl(SchedulersModule schedulersModule, FeatureModule featureModule, CoreComponentImpl coreComponent) {
        this.schedulersModule = schedulersModule;
        this.featureModule = featureModule;
        this.coreComponent = Objects.requireNonNull(coreComponent);
        this.appComponent = new AppComponentBridge(app.di2.AppComponent2.getInstance(), coreComponent);
        ComponentHolder holder = new ComponentHolder();
        holder.readerState = new DefaultModule();
        holder.appComponent = appComponent;
        holder.subscriptionRef = new ComponentRef(coreComponent);
        this.viewModels = holder.build();
        ComponentHolder.component = viewModels;
        // The settings screens' graph (auto-delivery subscriptions ...) is read through RetrofitFactory.
        app.network.RetrofitFactory.component = new app.di2.AppComponentImpl(new modules.HttpClientModule(), appComponent);
        // The publication screens' graph registers itself in ModuleRegistry.Holder.
        this.publicationModels = new app.di2.AppComponent3(new app.modules.ApiModule(), new app.di2.FeatureFlags(false),
                new app.di2.PreferencesModule(), new app.di2.EvernoteListener(), new app.di2.RefreshListener(), appComponent);
    }

    /** The KyM strip's ad views. */
    public void inject(com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout layout) {
        layout.advertisementFramework = app.di2.AppComponent2.get().getAdvertisementFramework();
    }

    @Override
    public void inject(OemOrderFragment fragment) {
        // The screen is injected when it is made, and again when its view is: it keeps one model,
        // set up for the issue of its arguments before the screen attaches it to its activity.
        if (fragment.viewModel == null) {
            fragment.viewModel = new IssueDateViewModel(appComponent.getNetworkStatus());
            String date = fragment.getArgs().getString(OemOrderFragment.NEW_ORDER_DATE);
            try {
                fragment.viewModel.setup(fragment.getArgs().getString(OemOrderFragment.NEW_ORDER_CID, ""),
                        new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(date), 0, 0);
            } catch (java.text.ParseException | NullPointerException e) {
                timber.log.Timber.e(e);
                String cid = fragment.getArgs().getString(OemOrderFragment.NEW_ORDER_CID, "");
                fragment.viewModel.setup(cid, OemOrderFragment.latestIssueDate(cid), 0, 0);
            }
        }
    }
}
