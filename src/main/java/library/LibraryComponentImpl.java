package library;

import java.util.Objects;

import app.di6.CoreComponentImpl;

/**
 * LibraryComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class LibraryComponentImpl implements LibraryComponent {
    public final CoreComponentImpl coreComponent;

    public LibraryComponentImpl(CoreComponentImpl coreComponent) {
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
