package app.di2;

/**
 * Module of the view-model graph (AppComponent3): search bindings. It has no state: the providers that take it build their objects from the
 * other providers they are given.
 */
public final class EvernoteListener {
}
