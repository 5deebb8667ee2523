package modules;

import app.di6.CoreComponentImpl;

/**
 * Holds the core component once AppInitializer has built it; every feature builder reads it here.
 */
public final class CoreComponentHolder {
    public static CoreComponentImpl component;

    private CoreComponentHolder() {
    }
}
