package dashboard;

import app.di6.CoreComponentImpl;

/**
 * Collects what DashboardComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class DashboardComponentBuilder {
    public CoreComponentImpl coreComponent;
}
