package library;

import app.di6.CoreComponentImpl;

/**
 * Collects what LibraryComponentImpl is built from. AppInitializer fills the fields and supplies defaults
 * for the modules it finds unset.
 */
public final class LibraryComponentBuilder {
    public CoreComponentImpl coreComponent;
}
