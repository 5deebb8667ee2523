package modules;

import appcore.ServicesComponent;

/**
 * Holds the services component once AppInitializer has built it.
 */
public final class ServicesComponentHolder {
    public static ServicesComponent component;

    private ServicesComponentHolder() {
    }
}
