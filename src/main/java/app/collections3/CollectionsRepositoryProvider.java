/*
 * Creates a new CollectionsRepository, each with its own login-event subscription, on every get();
 * only the provider is shared.
 */
package app.collections3;

public final class CollectionsRepositoryProvider implements dagger.internal.Provider {

    public static final class SingletonHolder {
        public static final CollectionsRepositoryProvider INSTANCE = new CollectionsRepositoryProvider();
    }

    @Override
    public final Object get() {
        return new CollectionsRepository();
    }
}
