package app.di2;

/**
 * Module of the view-model graph (app.di6.AppComponent2): billing bindings. It has no state: the providers that take it build their objects from the
 * other providers they are given.
 */
public final class DefaultModule {
}
