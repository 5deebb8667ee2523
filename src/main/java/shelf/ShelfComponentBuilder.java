package shelf;

import app.di6.CoreComponentImpl;
import appcore.SchedulersModule;

/**
 * Collects what ShelfComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class ShelfComponentBuilder {
    public CoreComponentImpl coreComponent;
    public SchedulersModule schedulersModule;
}
