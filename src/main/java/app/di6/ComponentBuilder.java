package app.di6;

import appcore.SchedulersModule;

/**
 * Collects what AppComponentImpl, the screens' component, is built from.
 */
public final class ComponentBuilder {
    public CoreComponentImpl coreComponent;
    public SchedulersModule schedulersModule;
    public FeatureModule featureModule;
}
