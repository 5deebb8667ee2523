package app.modules;

/**
 * Module of the REST clients: the service locator (Retrofit) and the services made with it. It has
 * no state; its providers build from the providers they are given.
 */
public final class ApiModule {
}
