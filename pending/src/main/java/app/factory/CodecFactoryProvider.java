package app.factory;

public final class CodecFactoryProvider implements hp.d_2 {

    public static final class SingletonHolder {
        public static final CodecFactoryProvider instance = new CodecFactoryProvider();
    }

    /**
     * Returns a new CodecFactory on every call. Only the provider is shared.
     */
    @Override
    public final Object get() {
        return new CodecFactory();
    }
}
