package appcore;

/**
 * Module of the page reader's page bindings. It has no state; AppInitializer creates one where the builder has none.
 */
public final class PagesModule {
}
