package app.factory;

public final class CodecFactoryProvider implements dagger.internal.Provider<PurchaseRequestFactory> {

    public static final class SingletonHolder {
        public static final CodecFactoryProvider instance = new CodecFactoryProvider();
    }

    /**
     * Returns a new PurchaseRequestFactory on every call. Only the provider is shared.
     */
    @Override
    public final PurchaseRequestFactory get() {
        return new PurchaseRequestFactory();
    }
}
