package app.di6;

import app.di2.DefaultModule;

/**
 * Plain fields with no checks. Each stays null until assigned.
 */
public final class ComponentHolder {
    public DefaultModule readerState;
    public app.di2.AppComponent appComponent;
    public ComponentRef subscriptionRef;
}
