package app.api;

/**
 * Reads {@link DeliveryHostResolver#AES_KEY}, which loads that class.
 */
public final class StaticTouchRunnable implements xp.a_2 {

    public static final StaticTouchRunnable INSTANCE = new StaticTouchRunnable();

    @Override
    public final void run() {
        // The local is never used. The read alone initializes the class on first run.
        byte[] saved = DeliveryHostResolver.AES_KEY;
    }
}
