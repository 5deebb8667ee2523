package appcore;

import java.util.Objects;

import app.di6.CoreComponentImpl;
import modules.ServicesModule;

/**
 * ServicesComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class ServicesComponentImpl implements ServicesComponent {
    public final ServicesModule servicesModule;
    public final CoreComponentImpl coreComponent;

    public ServicesComponentImpl(ServicesModule servicesModule, CoreComponentImpl coreComponent) {
        this.servicesModule = servicesModule;
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
