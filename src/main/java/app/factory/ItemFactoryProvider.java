package app.factory;

public final class ItemFactoryProvider implements dagger.internal.Provider<ProfileCache> {

    public static final class SingletonHolder {
        public static final ItemFactoryProvider instance = new ItemFactoryProvider();
    }

    /**
     * Returns a new ProfileCache on every call. Only the provider is shared.
     */
    @Override
    public final ProfileCache get() {
        return new ProfileCache();
    }
}
