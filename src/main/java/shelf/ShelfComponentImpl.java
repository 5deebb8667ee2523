package shelf;

import java.util.Objects;

import app.di6.CoreComponentImpl;
import appcore.SchedulersModule;

/**
 * ShelfComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class ShelfComponentImpl implements ShelfComponent {
    public final SchedulersModule schedulersModule;
    public final CoreComponentImpl coreComponent;

    public ShelfComponentImpl(SchedulersModule schedulersModule, CoreComponentImpl coreComponent) {
        this.schedulersModule = schedulersModule;
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
