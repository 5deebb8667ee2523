package app.di6;

import app.di2.DefaultModule;

/**
 * Plain fields with no checks. Each stays null until assigned. build() makes the view-model graph
 * from them; the graph of the running app is kept in component.
 */
public final class ComponentHolder {
    public DefaultModule readerState;
    public app.di2.AppComponent appComponent;
    public ComponentRef subscriptionRef;

    /** The view-model graph of the running app; set by AppComponentImpl. */
    public static AppComponent2 component;

    public static AppComponent2 getComponent() {
        return component;
    }

    public AppComponent2 build() {
        return new AppComponent2(readerState, subscriptionRef, appComponent);
    }
}
