package appcore;

/**
 * Module of the page reader's layout bindings. It has no state; AppInitializer creates one where the builder has none.
 */
public final class LayoutModule {
}
