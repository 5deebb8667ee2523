package modules;

/**
 * Module of the resource bindings. It has no state: the providers that take it build their objects from the
 * other providers they are given.
 */
public final class CacheModule {
}
