package account;

import app.di6.CoreComponentImpl;

/**
 * Collects what AccountComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class AccountComponentBuilder {
    public CoreComponentImpl coreComponent;
}
