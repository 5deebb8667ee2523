package dashboard;

import java.util.Objects;

import app.di6.CoreComponentImpl;

/**
 * DashboardComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class DashboardComponentImpl implements DashboardComponent {
    public final CoreComponentImpl coreComponent;

    public DashboardComponentImpl(CoreComponentImpl coreComponent) {
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
