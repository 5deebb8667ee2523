package modules;

/**
 * Module of the account services component. It has no state; AppInitializer creates one where the builder has none.
 */
public final class ServicesModule {
}
