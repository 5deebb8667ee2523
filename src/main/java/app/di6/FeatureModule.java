package app.di6;

/**
 * Module of the screens' component. It has no state; AppInitializer creates one where the builder
 * has none.
 */
public final class FeatureModule {
}
