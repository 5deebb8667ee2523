package app.factory;

public final class ItemFactoryProvider implements hp.d_2 {

    public static final class SingletonHolder {
        public static final ItemFactoryProvider instance = new ItemFactoryProvider();
    }

    /**
     * Returns a new ItemFactory on every call. Only the provider is shared.
     */
    @Override
    public final Object get() {
        return new ItemFactory();
    }
}
