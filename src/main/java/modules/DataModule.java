package modules;

/**
 * Module of the article features' data bindings. It has no state; AppInitializer creates one where the builder has none.
 */
public final class DataModule {
}
