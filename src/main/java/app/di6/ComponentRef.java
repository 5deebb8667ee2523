package app.di6;

/**
 * The reference the view-model graph (AppComponent2) is built with: it names the core component
 * the graph's objects come from.
 */
public final class ComponentRef {
    public final CoreComponentImpl coreComponent;

    public ComponentRef(CoreComponentImpl coreComponent) {
        this.coreComponent = coreComponent;
    }
}
