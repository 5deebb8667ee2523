package account;

import java.util.Objects;

import app.di6.CoreComponentImpl;

/**
 * AccountComponent over the core component: its modules are kept as given, and every app-wide object is
 * read from the core component.
 */
public final class AccountComponentImpl implements AccountComponent {
    public final CoreComponentImpl coreComponent;

    public AccountComponentImpl(CoreComponentImpl coreComponent) {
        this.coreComponent = Objects.requireNonNull(coreComponent);
    }

    @Override
    public CoreComponentImpl getCoreComponent() {
        return coreComponent;
    }
}
